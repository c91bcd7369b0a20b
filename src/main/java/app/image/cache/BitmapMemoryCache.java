/*
 * Keeps decoded bitmaps in an in-memory LRU map keyed by image URL and measured in kilobytes.
 * Misses go to a BitmapRequestQueue as LoadRequest objects. decodeBitmap is the synchronous step:
 * it gets a local file from IssueCache, decodes it scaled down to the requested size, and then
 * caches the bitmap or deletes the unreadable file. loadAsync serves hits straight to the callback
 * and otherwise queues a request that is given this cache.
 */
package app.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import androidx.collection.LruCache;

import com.ralsavia.paperlitsp.SPApplication;

import app.cache.download.ConnectionFactory;
import app.cache.download.IssueCache;

import app.bitmaploader.BitmapRequestQueue;
import app.bitmaploader.LoadRequest;

import logging.Logger;

import java.io.File;

/**
 * Loads images from the local memory cache or downloads them from the network,
 * to later cache them in memory. A disk cache is managed separately.
 */
public class BitmapMemoryCache extends LruCache<String, Bitmap> implements ImageLoader
{
    /**
     * Maximum heap in KB. For example, a 256 MB heap gives 262144 KB and a cache of 32768 KB.
     */
    private static final int maxCacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // Calculate the cache size, proportional to max application memory.
    // Use one eighth of the available memory for this memory cache.
    private static final int cacheSizeKb = maxCacheSizeKb / 8;

    private IssueCache fileResolver;
    private SPApplication application;
    private BitmapRequestQueue requestQueue;

    public BitmapMemoryCache(SPApplication application, IssueCache fileResolver, BitmapRequestQueue requestQueue)
    {
        // Capacity is in KB because sizeOf reports each bitmap's size in KB rather than counting
        // entries.
        super(cacheSizeKb);
        this.fileResolver = fileResolver;
        this.application = application;
        this.requestQueue = requestQueue;

        Logger.debug("Created bitmap cache with max size: " + cacheSizeKb + " KB");
    }

    /**
     * Calculate the largest inSampleSize value that is a power of 2 and keeps both
     * height and width larger than the requested height and width.
     *
     * @return The sampling size to load a downsampled image into the memory cache
     */
    private static int calculateSampleSize(Options options, int reqWidth, int reqHeight)
    {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // A 0 by 0 request keeps full resolution. Otherwise the smaller requested side is
        // recomputed from the image's aspect ratio, so the larger request decides. For a 2000 wide
        // by 1000 high image and a 400x100 request, the ratio 0.5 makes reqHeight 200. Halves are
        // 1000 and 500, and the loop doubles to 2, then 4. It stops at 4 because 125 is not above
        // 200, so the image decodes at 500x250.
        if (reqHeight != 0 || reqWidth != 0)
        {
            float aspectRatio = (float) height / (float) width;
            if (reqWidth > reqHeight)
            {
                reqHeight = (int) (reqWidth * aspectRatio);
            }
            else
            {
                // Equal requested sides also take this branch, deriving the width from the height.
                reqWidth = (int) (reqHeight / aspectRatio);
            }

            if (height > reqHeight || width > reqWidth)
            {
                int halfHeight = height / 2;
                int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
                {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(File imgFile, int width, int height)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled; an undecodable file
        // leaves them at -1, which isValidImage rejects.
        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        if (isValidImage(options))
        {
            options.inSampleSize = calculateSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            // The second pass decodes pixels at 1/inSampleSize of each side; it can still return
            // null, which decodeBitmap treats like an invalid image.
            return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        }
        return null;
    }

    private boolean isValidImage(Options options)
    {
        return (options.outWidth != -1 && options.outHeight != -1);
    }

    @Override
    public LoadRequest loadAsync(String imageUrl, int maxWidth, int maxHeight, ImageCallback callback, ConnectionFactory connectionFac)
    {
        LoadRequest loadRequest = null;

        // A hit invokes the callback on the calling thread and returns null, as the ImageLoader
        // contract states.
        Bitmap cachedBitmap = getCachedBitmap(imageUrl);
        if (cachedBitmap != null)
        {
            callback.setImageBitmap(cachedBitmap);
        }
        else
        {
            // Put request into the queue to load the image
            loadRequest = new LoadRequest(application, this, imageUrl, callback, connectionFac, maxWidth, maxHeight);
            // No de-duplication: a second call for the same URL before the first load is cached
            // queues another request.
            requestQueue.submit(loadRequest);
        }
        return loadRequest;
    }

    @Override
    public LoadRequest loadAsync(String imageUrl, int maxWidth, int maxHeight, ImageCallback callback)
    {
        return loadAsync(imageUrl, maxWidth, maxHeight, callback, null);
    }

    @Override
    public Bitmap decodeBitmap(String filePath, int width, int height, ConnectionFactory connectionFac)
    {
        // Returns null for an undecodable file, an OutOfMemoryError or any exception; only the
        // first case deletes the disk entry.
        Bitmap imageBitmap = null;
        try
        {
            // First, get the file from the local disk cache or the network
            File imgFile = fileResolver.getFileFromUrl(filePath, connectionFac);

            // Decode the image from the provided file, sampling it down if needed
            imageBitmap = decodeSampledBitmap(imgFile, width, height);

            // Adjust the disk and memory cache accordingly
            if (imageBitmap == null)
            {
                removeFromDisk(filePath);
            }
            else
            {
                cacheBitmap(filePath, imageBitmap);
            }
        }
        catch (OutOfMemoryError er)
        {
            Logger.warn("Out of memory rendering the image [" + filePath + "]. trying to force the garbage collection");
            // The error is swallowed after requesting a collection; nothing is retried here, so
            // the caller receives null.
            System.gc();
        }
        catch (Exception e)
        {
            Logger.warn("Exception downloading the image at url [" + filePath + "]" + e.getMessage());
        }
        return imageBitmap;
    }

    public void removeFromDisk(String url)
    {
        // getEntry can return null when no disk entry exists; the delete result is ignored.
        File toDelete = fileResolver.getEntry(url);
        if (toDelete != null)
        {
            //noinspection ResultOfMethodCallIgnored
            toDelete.delete();
        }
    }

    public Bitmap getCachedBitmap(String key)
    {
        return get(key);
    }

    public void cacheBitmap(String key, Bitmap bitmap)
    {
        // A key that already holds a live bitmap is left alone, so the first bitmap stored for a
        // URL stays; a recycled entry is replaced. Null keys or bitmaps are skipped because
        // LruCache.put rejects them.
        final Bitmap cachedBitmap = getCachedBitmap(key);
        if (cachedBitmap == null || cachedBitmap.isRecycled())
        {
            if (key != null && bitmap != null)
            {
                int bitmapSizeKb = getBitmapSizeKb(key, bitmap);
                Logger.debug("Putting bitmap [" + key + "] with size " + bitmapSizeKb + " KB. Available space: " + (cacheSizeKb - size()) + " KB");
                put(key, bitmap);
            }
        }
    }

    protected int getBitmapSizeKb(String key, Bitmap bitmap)
    {
        // The cache size will be measured in kilobytes rather than number of items
        return bitmap == null ? 0 : (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    protected int sizeOf(String key, Bitmap value)
    {
        // LruCache calls this on put and eviction; returning KB keeps it in the same unit as
        // cacheSizeKb.
        return getBitmapSizeKb(key, value);
    }
}
