package app.cache.download;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Cache callback that decodes a cached image into a Bitmap
 * and forwards the result or the failure to a delegate.
 */
class DecodingListener extends CacheCallback {
    private final CacheCallback delegate;
    private final int targetSize;

    public DecodingListener(CacheCallback listener, int size) {
        this.delegate = listener;
        targetSize = size;
    }

    @Override
    public void onFileReady(final String key, final File file) {
        // Without a delegate the image is never decoded.
        if (delegate == null)
            return;
        try {
            ImageCache loader = new ImageCache();
            // A null bitmap is reported to the delegate as a failure.
            Bitmap bm = loader.getBitmapFromDiskCache(key, targetSize, false, true);
            if (bm != null) {
                delegate.onBitmap(key, bm);
            } else {
                delegate.onFailure(key, new Exception("Cached image could not be decoded"));
            }
        } catch (Exception e) {
            // Decoding errors go to the delegate and are not rethrown.
            delegate.onFailure(key, e);
        }
    }
}
