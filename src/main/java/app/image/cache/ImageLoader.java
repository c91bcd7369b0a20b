/*
 * Declares the image-loading contract that BitmapMemoryCache implements. Asynchronous loads report
 * through ImageCallback, either at once from memory or later through a queued LoadRequest.
 * decodeBitmap fetches and decodes on the calling thread and returns the bitmap directly.
 */
package app.image.cache;

import android.graphics.Bitmap;

import app.cache.download.ConnectionFactory;

import app.bitmaploader.LoadRequest;

/**
 * Contract for image loading and caching mechanisms
 */
public interface ImageLoader
{
    /**
     * Load an image. If the image is in the local memory cache, the callback is notified right away.
     * Otherwise a LoadRequest is queued to load it.
     *
     * @param imageUrl      The location of the image
     * @param maxWidth      Requested width, used to scale down the image to save memory
     * @param maxHeight     Requested height, used to scale down the image to save memory
     * @param callback      A callback that receives the loaded image
     * @param connectionFac External provider of http connections, may be null
     * @return The LoadRequest instance queued for loading the image, or null if the image was already cached
     */
    LoadRequest loadAsync(String imageUrl, int maxWidth, int maxHeight, ImageCallback callback, ConnectionFactory connectionFac);

    /**
     * Same as <code>loadAsync(String, int, int, ImageCallback, ConnectionFactory)</code>
     * but the connection factory argument will be set to null
     */
    LoadRequest loadAsync(String imageUrl, int maxWidth, int maxHeight, ImageCallback callback);

    /**
     * Synchronously decode a bitmap
     */
    Bitmap decodeBitmap(String filePath, int width, int height, ConnectionFactory connectionFac);

    /**
     * Interfaces nested in an interface are implicitly public and static, so callers refer to this
     * one as ImageLoader.ImageCallback.
     */
    interface ImageCallback
    {
        /**
         * In BitmapMemoryCache a memory hit invokes this on the thread that called loadAsync.
         */
        void setImageBitmap(Bitmap bitmap);
    }
}
