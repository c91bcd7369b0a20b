/*
 * Caches bitmaps in an access-ordered map keyed by string and keeps a running total of their byte
 * sizes. Whenever a put pushes that total past the limit, the least recently used entries are
 * evicted. The limit defaults to a quarter of the maximum heap. Replacing a key subtracts the old
 * bitmap's size before the new one is added, so the total stays consistent.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache {

    private static final String TAG = "Pagemill";

    /**
     * The third constructor argument, true, orders entries by access, so iteration in trimToLimit
     * starts at the least recently read or written key.
     */
    private final Map entries = Collections.synchronizedMap(new LinkedHashMap(10, 1.5F, true));
    private long currentSize = 0;
    private long maxSize = 1000 * 1000;


    public BitmapLruCache() {
        // For example, a 256 MB maximum heap gives a 64 MB limit, which replaces the 1000 * 1000
        // field default.
        setMaxSize(Runtime.getRuntime().maxMemory() / 4);
    }

    private void trimToLimit() {
        Log.i(TAG, "PPGalleryCache.checkSize - Cache size: " + currentSize + " length: " + entries.size());
        if (currentSize > maxSize) {
            // Removes the oldest entries one at a time until the total is at or under the limit,
            // so a single large put can evict several bitmaps.
            for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                currentSize -= sizeOf((Bitmap) entry.getValue());
                iterator.remove();
                if (currentSize <= maxSize) {
                    break;
                }
            }

            Log.i(TAG, "PPGalleryCache.checkSize - new size " + entries.size());
        }
    }

    public void clear() {
        try {
            entries.clear();
            currentSize = 0;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public Bitmap get(String key) {
        try {
            if (!entries.containsKey(key)) {
                return null;
            }
            return (Bitmap) entries.get(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the size of the bitmap in bytes, or 0 for a null bitmap.
     */
    long sizeOf(Bitmap value) {
        if (value == null) {
            return 0;
        }
        // For example, a 100 x 100 ARGB_8888 bitmap has 400 row bytes, which gives 40000.
        return value.getRowBytes() * value.getHeight();
    }

    public void put(String key, Bitmap value) {
        try {
            if (entries.containsKey(key)) {
                currentSize -= sizeOf((Bitmap) entries.get(key));
            }
            entries.put(key, value);
            currentSize += sizeOf(value);
            trimToLimit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setMaxSize(long limit) {
        maxSize = limit;
        Log.i(TAG, "PPGalleryCache.setLimit - Limit: " + maxSize / 1024.0 / 1024.0 + "MB");
    }
}
