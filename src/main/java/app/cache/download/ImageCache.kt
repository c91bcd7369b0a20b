/*
 * Loads bitmaps for URLs through IssueCache, either asynchronously with a DecodingListener
 * wrapping the callback or synchronously from the resolved disk file. The synchronous path first
 * scans a small in-memory stack shared across instances, then resolves the file, trims the stack,
 * decodes the file and pushes the new bitmap. Decoding is retried after out-of-memory errors,
 * freeing every cached bitmap first; downloadBitmap skips both caches and reads the URL directly.
 */
package app.cache.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.ralsavia.reader.util.obf.ObfUtility
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.util.Stack

class ImageCache {

    /* the default timeout in seconds */
    private val timeoutSeconds = 30 * 60

    private val obfuscationUtil = ObfUtility()

    companion object {
        // Shared by all ImageCache instances; access is locked on the stack itself.
        private val mBitmapsStack = Stack<CachedBitmap>()
    }

    /**
     * The same timeout goes to the cache lookup and to the DecodingListener that wraps the
     * caller's callback.
     */
    fun getBitmapAsync(url: String, timeoutSeconds: Int, listener: CacheCallback) {
        val cache = IssueCache.getCurrentInstance()
        cache.getCachedUrlAsync(url, timeoutSeconds, DecodingListener(listener, timeoutSeconds))
    }

    /**
     * Uses the instance default of 1800 seconds.
     */
    fun getBitmapAsync(url: String, listener: CacheCallback) {
        this.getBitmapAsync(url, timeoutSeconds, listener)
    }

    @Throws(IOException::class)
    fun getBitmapFromDiskCache(
        url: String,
        timeoutSeconds: Int,
        cacheEnabled: Boolean,
        useMemoryCache: Boolean
    ) : Bitmap? {
        val timeStart = System.currentTimeMillis()

        // first check for in-memory cache
        if (useMemoryCache) {
            // Matches by exact string equality of path and url; the first match in stack order,
            // oldest first, is returned without touching the disk.
            synchronized(mBitmapsStack) {
                for (cachedBitmap in mBitmapsStack) {
                    if (cachedBitmap.path.compareTo(url) == 0) {
                        return cachedBitmap.bitmap
                    }
                }
            }
        }

        // build request
        val request = CachedUrlRequest(url)
        request.timeoutSeconds = timeoutSeconds
        request.cacheEnabled = cacheEnabled
        val cache = IssueCache.getCurrentInstance()
        // The file is resolved before the memory stack is trimmed, so even when this returns null
        // the stack still gets evicted below.
        val bitmapFile = cache.resolveFile(request)

        if (useMemoryCache) {
            synchronized(mBitmapsStack) {
                // make sure our in-memory cache is not growing too much
                while (mBitmapsStack.size >= 4) {
                    val firstCachedValue = mBitmapsStack[0]
                    // recycle the oldest bitmap
                    firstCachedValue.bitmap.recycle()
                    mBitmapsStack.removeAt(0)
                }
            }
        }


        if (bitmapFile == null) {
            return null
        }

        // Runs at most five attempts, indices 0 through 4; only an OutOfMemoryError leads to
        // another attempt, while a failed decode throws at once.
        for (i in 0..4) {
            var inputStream: InputStream? = null
            try {
                inputStream = this.obfuscationUtil.openFile(bitmapFile)
                val bitmap = BitmapFactory.decodeStream(inputStream)
                if (bitmap == null) {
                    val errorMessage = "PPCache.getBitmapFromDiskCache - decode error in file " +
                            bitmapFile.absolutePath +", size: " + bitmapFile.length()+", url: " + url
                    Log.e("Ralsavia", errorMessage)
                    // Closed and nulled before the unreadable file is deleted, so the finally
                    // block skips a second close; the IOException then leaves the loop because
                    // only OutOfMemoryError is caught.
                    inputStream!!.close()
                    inputStream = null
                    bitmapFile.delete()
                    throw IOException(errorMessage)
                }
                if (useMemoryCache) {
                    synchronized(mBitmapsStack) {
                        mBitmapsStack.add(CachedBitmap(url, bitmap))
                    }
                }

                // Elapsed time covers the memory lookup, file resolution and decode, not only
                // decoding.
                val deltaFetch = System.currentTimeMillis() - timeStart
                val errorMessage = "PPCache.getBitmapFromDiskCache - decoded (" +
                        bitmap.width + "x" + bitmap.height + " " + deltaFetch + "ms): " + url
                Log.d("Ralsavia", errorMessage)
                return bitmap
            } catch (e: OutOfMemoryError) {
                val errorMessage = "PPCache.getBitmapFromDiskCache - out of memory exception while decoding url: $url"
                Log.e("Ralsavia", errorMessage)
                // Recycles and drops every shared cached bitmap, then requests a collection before
                // the next attempt.
                synchronized(mBitmapsStack) {
                    // clean in-memory cache
                    for (cachedBitmap in mBitmapsStack) {
                        cachedBitmap.bitmap.recycle()
                    }
                    mBitmapsStack.clear()
                }
                System.gc()
                // try again
            } finally {
                inputStream?.close()
            }
        }

        // Reached only after all five attempts ended in OutOfMemoryError.
        throw IOException("PPCache.getBitmapFromDiskCache - $url could not be decoded")
    }


    @Throws(IOException::class)
    fun getBitmap(url: String, cacheEnabled: Boolean, useMemoryCache: Boolean) : Bitmap? {
        return getBitmapFromDiskCache(url, timeoutSeconds, cacheEnabled, useMemoryCache)
    }


    /**
     * Downloads a bitmap file.
     *
     * @param   url - the string url (must link to a valid bitmap file).
     * @return  the bitmap (@see android.graphics.Bitmap) or null if it can't be decoded.
     */
    @Throws(IOException::class)
    fun downloadBitmap(url: String): Bitmap? {
        // Bypasses IssueCache and the shared memory stack, so nothing fetched here is stored for
        // later calls.
        val siteURL = URL(url)
        // open an instrumented connection to the remote file
        val urlConn = FirebasePerfUrlConnection.instrument(siteURL.openConnection()) as URLConnection
        urlConn.connect()

        //get the bitmap Stream
        val inputStream: InputStream? = urlConn.getInputStream()
        val bis = BufferedInputStream(inputStream, 8192)
        val bitmap = BitmapFactory.decodeStream(bis)
        bis.close()
        inputStream?.close()

        return bitmap
    }
}
