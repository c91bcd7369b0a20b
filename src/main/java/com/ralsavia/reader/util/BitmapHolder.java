/*
 * Lazily loads one bitmap for a fixed key and caches it after the first success. A string filter
 * decides which article keys this bitmap applies to.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.images.BitmapLoader;

public class BitmapHolder {
    private final String key;
    private final BitmapLoader imageLoader;
    private final int width;
    private final int height;
    private final StringFilter filter;
    private Bitmap bitmap;

    public BitmapHolder(String key, BitmapLoader imageLoader, int width, int height, StringFilter filter) {
        this.key = key;
        this.imageLoader = imageLoader;
        this.width = width;
        this.height = height;
        this.filter = filter;
    }

    public boolean canLoad(String articleKey) {
        return filter.accept(articleKey);
    }

    public Bitmap getBitmap() {
        // Loading happens only while no bitmap is cached. A null loader or a null drawable leaves
        // bitmap null, so the next call tries again.
        if (bitmap == null && imageLoader != null) {
            // Only the width goes to the loader; height is just reported back through getHeight.
            BitmapDrawable bitmapDrawable = imageLoader.loadImage("ui-reader-" + key, width);
            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
            }
        }
        return bitmap;
    }

    public int getHeight() {
        return height;
    }
}
