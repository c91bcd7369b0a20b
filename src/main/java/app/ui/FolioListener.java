package app.ui;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.collection.LruCache;

/**
 * Manages the in-memory LRU cache used by the App.
 * <p>
 * This cache manages fetched images; sizes are counted in kilobytes.
 * </p>
 */
public class FolioListener extends LruCache implements FolioResources {

    /**
     * maxsize is in kilobytes, matching sizeOf; the log prints the heap limit in KB too.
     */
    public FolioListener(int maxsize) {

        super(maxsize);

        Log.d("Folium", "Asset Cache created. max size: " + maxsize + "; maximum availabe memory: "
                + Runtime.getRuntime().maxMemory() / 1024);
    }

    @Override
    public void removeBitmap(String url) {

        // The bitmap is recycled before removal, so nothing may still draw it after this call.
        if ((null != url) && contains(url)) {

            // recycle this bitmap
            ((Bitmap) get(url)).recycle();

            remove(url);
        }
    }

    @Override
    public void storeBitmap(String url, Bitmap bitmap) {

        // fetch existing bitmap
        Bitmap old = fetchBitmap(url);

        // A stored bitmap that is still live is kept, and the new one is ignored. Null keys or
        // bitmaps are never stored.
        if (((null == old) || (old.isRecycled())) && (null != url) && (null != bitmap)) {
            // store this bitmap
            put(url, bitmap);
        }
    }

    @Override
    public Bitmap fetchBitmap(String key) {
        return (Bitmap) get(key);
    }

    public void clear() {
        evictAll();
    }

    public boolean contains(String key) {
        // get() counts as an access, so this check also makes the entry most recently used.
        return (null != key) && (null != get(key));
    }

    protected int sizeInKb(String key, Bitmap bitmap) {
        // For example, 100 rows of 400 bytes is 40000 bytes, which gives 39 KB after integer
        // division; bitmaps under 1 KB count as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeInKb((String) key, (Bitmap) value);
    }
}
