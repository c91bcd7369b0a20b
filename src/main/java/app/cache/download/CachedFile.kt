package app.cache.download

import java.io.File
import app.cache.info.CacheFileInfo

/**
 * A File in the cache directory that also carries the cache info it was created with; that info
 * may be null.
 */
class CachedFile(parent: File, child: String, `in`: CacheFileInfo?) : File(parent, child) {

    private val cacheInfo = `in`

    fun getCacheInfo(): CacheFileInfo? {
        return cacheInfo
    }

    /**
     * Checks if the file was modified within the given timeout.
     * @param  timeoutSeconds the expiration timeout in seconds.
     * @return a boolean, true if the file is still fresh, else false.
     */
    private fun isFresh(timeoutSeconds: Int): Boolean {
        // A file that does not exist reports 0 here, so it is never fresh unless the timeout is
        // larger than the time since the epoch.
        val lastModified = lastModified()
        val deltaFetchEnd = System.currentTimeMillis()
        val deltaFetchStart = lastModified
        // Whole seconds, truncated: 1800s timeout with 1799.9s elapsed is still fresh, exactly
        // 1800s is not.
        return ((deltaFetchEnd - deltaFetchStart) / 1000 < timeoutSeconds)
    }

    /**
     * Confirm that the file contents are available. The file must be greater than zero in size,
     * or if a directory must exist.
     * @return   a boolean, true if the caching file has content, else false.
     */
    fun hasContent(): Boolean {
        // Directories count as content even when empty; a zero-length regular file does not.
        return (exists() && (length() > 0 || isDirectory))
    }

    /**
     * Checks whether or not the file needs to be refreshed. For files that do not exist or are expired and
     * must be downloaded again.
     * @param  timeoutSeconds the expiration timeout in seconds.
     * @return a boolean, true if the file must be refreshed, else false.
     */
    fun needsRefresh(timeoutSeconds: Int): Boolean {
        // Missing or empty content always needs a refresh, whatever the timeout.
        return (!hasContent() || !isFresh(timeoutSeconds))
    }
}
