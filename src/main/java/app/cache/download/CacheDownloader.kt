package app.cache.download

import api.ApiResponse
import app.cache.info.CacheFileInfo
import logging.Logger
import app.ralsavia.PPApplication
import app.telemetry.StringUtils
import com.ralsavia.reader.util.FileUtils
import com.ralsavia.reader.util.HttpConnections
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.net.HttpURLConnection

/**
 * Downloads into a temp file and only moves it into the cache after size and api-error checks
 * pass.
 */
class CacheDownloader {

    /**
     * Synchronized so delete, rename and header write of one entry do not interleave with another
     * finishing download on this instance.
     */
    @Synchronized
    @Throws(IOException::class)
    private fun finishDownload(request: CachedUrlRequest, cachedFile: CachedFile,
        cachedFileTemp: CachedFile, file: File, eTag: String?) {
        if (cachedFile.exists()) {
            // The old entry is removed before the length check, so an empty download leaves no
            // cached file.
            cachedFile.delete()
        }
        val url = request.url
        val lengthOfFile = file.length()
        // ensure we downloaded a valid file (size must be greater than zero)
        if (lengthOfFile < 1) {
            Logger.error("PPCacheFileDownloaded.downloadUrlToFile - " + url
                    + ", downloaded empty file, contentLength: " + request.connection.contentLength)
            throw IOException("PPCacheFileDownloaded.downloadUrlToFile - "+
                    url+" - downloaded file is empty")
        }
        // renames the temporary file to the final real cache file
        if (!file.renameTo(cachedFileTemp.absoluteFile)) {
            throw IOException("PPCacheFileDownloaded.downloadUrlToFile - " +
                    url + " - can't rename temp file to " + cachedFile.absoluteFile)
        }
        // Headers are written only after a successful rename, so info never describes a file that
        // was not stored.
        saveHeaders(request, cachedFileTemp.getCacheInfo(), eTag)
    }

    private fun checkResponseAndDownload(cachedFile: CachedFile, cachedFileTemp: CachedFile,
        request: CachedUrlRequest) {
        // Reading responseCode sends the request; this is the first network access.
        val connection = request.connection // starts downloading
        val responseCode = connection.responseCode
        // if http response is not valid, just throw an exception
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("PPCacheFileDownloaded.downloadUrlToFile - "+request.url+" - http error code: "+ responseCode)
        }
        // even if the download doesn't throw an exception, it might have produced a wrong result.
        // so we write into a temp file and then rename it only if the download goes ok.
        downloadToTempFile(cachedFile, cachedFileTemp, request)
    }

    @Throws(IOException::class)
    private fun downloadToTempFile(
        cachedFile: CachedFile,
        cachedFileTemp: CachedFile,
        request: CachedUrlRequest
    ) {
        var cachedFileTemp2: File? = null
        try {
            // Read before the body so it comes from this response.
            val eTag = request.connection.getHeaderField("ETag")// checks for eTag header
            // create a temporary file so that an incomplete download doesn't overwrite the cached file
            cachedFileTemp2 = File.createTempFile("cache", ".tmp", IssueCache.getCurrentInstance().getCacheDir())
            // copy input stream into the result file
            writeStreamToFile(request, cachedFileTemp2)
            // verify if the return format is an api response error
            val isValidResponse: Boolean = isValidResponse(cachedFile, request, cachedFileTemp2)
            // verify the contents
            if (!isValidResponse) {
                // delete invalid temp file
                cachedFileTemp2.delete()
                val errorMessage = "PPCacheFileDownloaded.downloadUrlToFile - ${request.url}, downloaded file with api error"
                Logger.error(errorMessage)
                throw IOException(errorMessage)
            }
            finishDownload(request, cachedFile, cachedFileTemp, cachedFileTemp2, eTag)
        } finally {// delete the temp file unless it has already been renamed (and doesn't exist anymore)
            // After a successful rename this path no longer exists, so the delete is a no-op.
            cachedFileTemp2?.delete()
        }
    }

    private fun disconnectQuietly(connection: HttpURLConnection?) {
        connection?.disconnect()
    }

    /**
     * Downloads the request into a new cache entry.
     *
     * @param request - The request used to download.
     */
    private fun storeDownloaded(cachedFile: CachedFile, request: CachedUrlRequest) : CachedFile {
        // read previous file headers (if any)
        val fileInfo = IssueCache.getCurrentInstance().readFileInfo(request.url)
        // Marks the entry as fetched now, before the download has succeeded.
        fileInfo.setTimestamp(System.currentTimeMillis())

        // create final cache file
        val newFileInCache: CachedFile = IssueCache.getCurrentInstance().
            createEntry(request.url, fileInfo)
        // start downloading and write on a temp file
        checkResponseAndDownload(cachedFile, newFileInCache, request)
        return newFileInCache
    }

    @Throws(IOException::class)
    private fun writeStreamToFile(request: CachedUrlRequest, result: File) {
        val inputStream: InputStream = HttpConnections().openStream(request)
        val bis = BufferedInputStream(inputStream)
        val bos = BufferedOutputStream(FileOutputStream(result))
        // Read bytes to the buffer
        val buffer = ByteArray(1024)
        var bytesRead: Int
        var total = 0
        // -1 when the server sends no length, so progress totals may be negative.
        val contentLength = request.connection.contentLength
        // Progress is reported at most once per 1000 ms; with lastTime 0 the first chunk always
        // reports.
        val maxDownloadDeltaTime = 1000
        var lastTime = 0L

        /*
          read final stream and write into file
          callback listener also sent to notify data progress by periodic calls throughout the download.
        */
        while (bis.read(buffer, 0, 1024).also{ bytesRead = it } >= 0) {
            bos.write(buffer, 0, bytesRead)
            total += bytesRead
            val currentTime = System.currentTimeMillis()
            val listener : CacheCallback? = request.listener
            if (listener != null && currentTime > (lastTime+maxDownloadDeltaTime)) {
                lastTime = currentTime
                // Copied so the posted runnable sees the count at the time of posting, not a later
                // total.
                val downloaded = total
                val runnable = Runnable {
                    notifyProgress(listener, downloaded, contentLength)
                }
                // Listeners are called on the main thread.
                PPApplication.runOnMain(runnable)
                Logger.debug("PPCacheFileDownloaded.downloadUrlToFile - downloaded " + (total / 1024)
                        + "K of " + (contentLength / 1024) + "K")
            }
        }
        bos.flush()
        // Streams are closed only on success; an exception while reading leaves them open.
        bos.close()
    }

    private fun notifyProgress(listener: CacheCallback, current: Int, contentLength: Int) {
        listener.onProgress(current, contentLength)
    }

    @Throws(FileNotFoundException::class)
    private fun saveHeaders(request: CachedUrlRequest, info: CacheFileInfo?, newETag: String?) {
        val newModifiedDate = request.connection.getHeaderField("Last-Modified")
        // if the new response does not have a last modified date field, remove the field from the old file info also
        if (StringUtils.isEmpty(newModifiedDate)) {
            if (info != null) {
                info.clearLastModified()
            }
        } else {
            if (info != null) {
                info.setLastModified(newModifiedDate)
            }
        }
        // if the new response does not have an eTag field, remove the field from the old file info also
        if (StringUtils.isEmpty(newETag)) {
            if (info != null) {
                info.clearETag()
            }
        } else {
            if (info != null) {
                info.setETag(newETag)
            }
        }
        // store file headers
        val out = PrintWriter(IssueCache.getCurrentInstance().getFileInfoFile(request.url))
        out.print(info.toString())
        out.close()
    }

    private fun isValidResponse(cachedFile: CachedFile, request: CachedUrlRequest, file: File): Boolean {
        // With no previous content any response is accepted, even a JSON api error, so there is
        // something to show.
        if (!cachedFile.hasContent()) {
            return true
        }
        // read the content-type and perform checks only if the document contains json
        var isValidResponse = true
        val contentType: String? = request.connection.getHeaderField("Content-Type")
        if (contentType != null) {
            // Only JSON bodies are checked; any other type is accepted.
            if (contentType.contains("json")) {
                val strData = FileUtils.readFileAsUtf8(file.absolutePath)
                val apiResponse = ApiResponse()
                try {
                    // An error code in the body rejects it so a valid cached file is not
                    // overwritten with an error.
                    if ((apiResponse.setData(strData) as ApiResponse).getErrorCode() != null) {
                        isValidResponse = false
                    }
                } catch (e: Exception) {
                    // content that can't be parsed is not treated as an api error
                }
            }
        }
        return isValidResponse
    }

    fun download(cachedUrlRequest: CachedUrlRequest, cachedFile: CachedFile) : CachedFile {
        val url = cachedUrlRequest.url
        // Taken before the download so it is disconnected even when the download throws.
        val connection = cachedUrlRequest.connection
        try {
            return storeDownloaded(cachedFile, cachedUrlRequest)
        } finally {
            disconnectQuietly(connection)
            // Logged on failure too, since it runs in finally.
            Logger.debug("PPCacheFileDownloaded.downloadUrlToFile - $url downloaded")
        }
    }
}
