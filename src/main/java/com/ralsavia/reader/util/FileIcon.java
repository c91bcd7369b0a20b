package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Icon read from a file (an embedded icon of the issue); decoded on first request and cached, a
 * failed decode is tried again next time.
 */
public class FileIcon {
    private final File file;
    private Bitmap bitmap;

    public FileIcon(File file) {
        this.file = file;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && file != null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitmap;
    }
}
