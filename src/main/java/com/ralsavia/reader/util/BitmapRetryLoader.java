/*
 * Decodes a bitmap and, on OutOfMemoryError, collects garbage and retries with the size argument
 * raised by one. loadInitial resets both counters and must start each load.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

public class BitmapRetryLoader {
    private final BitmapDecoder decoder;
    private final int initialSize;
    private int currentSize;
    private int retryCount;

    public BitmapRetryLoader(BitmapDecoder decoder, int initialSize) {
        this.decoder = decoder;
        this.initialSize = initialSize;
    }

    public Bitmap loadWithRetry() {
        Bitmap bitmap = null;
        try {
            bitmap = decoder.decode(currentSize);
        } catch (OutOfMemoryError e) {
            System.gc();
            retryCount++;
            // retryCount starts at 1 in loadInitial, so at most three decodes run, at sizes n, n+1
            // and n+2; a third failure returns null.
            if (retryCount <= 3) {
                currentSize++;
                bitmap = loadWithRetry();
            }
        }
        return bitmap;
    }

    public Bitmap loadInitial() {
        retryCount = 1;
        currentSize = initialSize;
        return loadWithRetry();
    }

    public interface BitmapDecoder {
        Bitmap decode(int sampleSize);
    }
}
