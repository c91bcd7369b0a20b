/*
 * Immutable pairing of a path with its bitmap, both held in public final fields.
 */
package app.cache.download;

import android.graphics.Bitmap;

public class CachedBitmap {
    public final String path;
    public final Bitmap bitmap;

    public CachedBitmap(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }
}
