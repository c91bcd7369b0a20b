/*
 * Starts an asynchronous ImageCache lookup for the URL while the object is being constructed. It
 * keeps whatever bitmap the callback later delivers, so getBitmap returns null until that callback
 * has run.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

import app.cache.download.CacheCallback;
import app.cache.download.ImageCache;
import app.images.BitmapLoader;

public class BitmapLoaderRequest extends BitmapHolder {

    private final BitmapLoadListener listener;

    private class BitmapLoadListener extends CacheCallback {
        @Override
        public void onBitmap(String url, Bitmap bitmap) {
            super.onBitmap(url, bitmap);
            // Runs after the superclass handling and writes the delivered bitmap into the
            // enclosing request.
            setBitmap(BitmapLoaderRequest.this, bitmap);
        }
    }

    public BitmapLoaderRequest(String urlStr, BitmapLoader loader,
                               int width, int height, StringFilter filename) {
        super(urlStr, loader, width, height, filename);
        listener = new BitmapLoadListener();
        new ImageCache().getBitmapAsync(urlStr, listener);
    }

    private Bitmap bitmap;

    /* package */
    static void setBitmap(BitmapLoaderRequest bitmapHolder, Bitmap bitmap) {
        bitmapHolder.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        // Reads the field that setBitmap fills, so the value can change once the asynchronous
        // callback arrives.
        return bitmap;
    }
}
