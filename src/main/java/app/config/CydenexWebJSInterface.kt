/*
 * Bridges a WebView page and native code in both directions: native calls push article, feed and
 * media payloads and status signals into page JavaScript, while methods marked
 * @JavascriptInterface let the page read and write JSON files in app-private storage and report
 * reads and ad events. Every native-to-page call goes through runJavascript, which posts a
 * javascript: URL to the WebView's thread. Cached JSON goes back as several appendJsonFromCache
 * calls followed by one processLoadJsonFromCache, so the page must buffer chunks until that final
 * call. Tracking methods Base64-decode their argument, parse it with Gson, then forward it to
 * ppAnalytics or AdTracker.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.view.ReaderActions
import app.billing.AdTracker
import logging.Logger
import com.google.gson.Gson
import com.ralsavia.paperlitcore.model.HomeArticleInteraction
import com.ralsavia.reader.util.ReaderEventDispatcher
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import pagelabel.AdvertData
import com.tecnichenuove.elettro.R

class CydenexWebJSInterface(private val sharedPreferences: SharedPreferences, private val webView: WebView) {
    private val gson = Gson()

    /**
     * Assigned from outside; reading it before assignment throws
     * UninitializedPropertyAccessException, so the read-tracking methods need it set first.
     */
    lateinit var ppAnalytics: ReaderActions

    init {
        // Runs during construction, so the dispatcher can reach this instance before ppAnalytics
        // has been assigned.
        ReaderEventDispatcher.registerWebJSInterface(this)
    }

    private fun isFeaturedArticle(publicationName: String): Boolean {
        // Lowercasing with the default locale makes the match case-insensitive, so "Featured
        // Article" also matches.
        return publicationName.lowercase(Locale.getDefault()) == "featured article"
    }

    /** LOAD ARTICLE, FEED & MEDIA **/
    fun loadArticle(encodedData: String) {
        // The payload is inserted verbatim between single quotes, so it must not contain a quote
        // or backslash.
        runJavascript("loadArticleFromNative('$encodedData')")
        Logger.log("CydenexWebJSInterface - loadArticleFromNative(): $encodedData")
    }

    fun loadFeed(encodedData: String) {
        runJavascript("loadFeedFromNative('$encodedData')")
        Logger.log("CydenexWebJSInterface - loadFeedFromNative(): $encodedData")
    }

    fun loadMedia(encodedData: String) {
        runJavascript("loadMediaFromNative('$encodedData')")
        Logger.log("CydenexWebJSInterface - loadMediaFromNative(): $encodedData")
    }

    fun notifyAppOffline() {
        runJavascript("appIsOffline()")
        Logger.log("CydenexWebJSInterface - appIsOffline")
    }

    fun updateHistory2() {
        runJavascript("updateHistory()")
        Logger.log("CydenexWebJSInterface - updateHistory()")
    }

    @JavascriptInterface
    fun postMessage(msg: String) {
        Logger.log("CydenexWebJSInterface - postMessage1: $msg")
    }

    /********************************** CACHE **********************************/
    @JavascriptInterface
    fun requestJsonFromCache(fileName: String, cacheRequestType: String) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so it ends in
            // noJsonToLoad below; use closes the stream either way.
            webView.context.openFileInput(fileName).use { stream ->
                val buffer = ByteArrayOutputStream()
                var nRead: Int
                val data = ByteArray(4096)
                // Reads 4 KB blocks until read returns -1; also stores the count so write copies
                // only the filled part.
                while (stream.read(data).also { nRead = it } != -1) {
                    buffer.write(data, 0, nRead)
                }

                val jsonString = String(buffer.toByteArray(), Charsets.UTF_8)

                Logger.log("CydenexWebJSInterface - retrieveFrom: fileName= $fileName - jsonString=  $jsonString")

                // An existing but empty file is reported the same way as a missing one.
                if (jsonString.isEmpty()) {
                    notifyNoJsonToLoad(cacheRequestType)
                } else {
                    // Llamar al método que envíe los JSON en chuncks
                    loadJsonInChunks(jsonString, cacheRequestType, fileName)
                }
            }
        } catch (e: IOException) {
            Logger.log("CydenexWebJSInterface - Failed to read JSON from cache")
            notifyNoJsonToLoad(cacheRequestType)
        }
    }

    private fun loadJsonInChunks(jsonString: String, cacheRequestType: String, fileName: String): Boolean {
        // 20 * 1024 = 20480 characters per chunk; a 50,000-character string gives chunks starting
        // at 0, 20480 and 40960, the last holding 9,040 characters.
        val chunkSize = 20 * 1024
        for (i in 0 until jsonString.length step chunkSize) {
            val jsonChunk = jsonString.substring(i, minOf(jsonString.length, i + chunkSize))
            val jsChunkLiteral = gson.toJson(jsonChunk).replace("%", "\\u0025")
            runJavascript("appendJsonFromCache($jsChunkLiteral)")
        }

        // Seguir con el tractamiendo normal (mandar un mensaje al JS)
        runJavascript("processLoadJsonFromCache('$cacheRequestType', '$fileName')")
        return true
    }

    private fun notifyNoJsonToLoad(cacheRequestType: String) {
        // The first argument is the offline message string resource; the second echoes the request
        // type so the page knows which load failed.
        runJavascript("noJsonToLoad('${webView.context.getString(R.string.sp_offline_mesage)}', '$cacheRequestType')")
        Logger.log("CydenexWebJSInterface - requestJsonFromCache: noJsonToLoad")
    }

    @JavascriptInterface
    @Throws(IOException::class)
    fun saveJsonToCache(fileName: String, jsonString: String) {
        // MODE_PRIVATE replaces any existing file of that name instead of appending; write errors
        // are not caught here.
        webView.context.openFileOutput(fileName, Context.MODE_PRIVATE).use { stream ->
            stream.write(jsonString.toByteArray(Charsets.UTF_8))
        }

        Logger.log("CydenexWebJSInterface - saveJsonToCache: fileName= $fileName - jsonString=  $jsonString")
    }

    @JavascriptInterface
    fun trackReadFeaturedArticle(jsonString: String) {
        // Malformed Base64 throws IllegalArgumentException, which is not caught here.
        val decoded = Base64.decode(jsonString, Base64.DEFAULT)
        val json = String(decoded, charset = Charsets.UTF_8)

        // Gson returns null for empty JSON, and then nothing is tracked.
        gson.fromJson(json, HomeArticleInteraction::class.java)?.let {
            // For example, publicationName "Featured Article" gives featuredArticleRead, while
            // null or any other name gives articleRead.
            val eventName = if (it.publicationName != null && isFeaturedArticle(it.publicationName)) {
                "featuredArticleRead"
            } else {
                "articleRead"
            }
            ppAnalytics.trackDownloadStarted(eventName, it.title, it.url, it.publicationName)
        }
    }

    @JavascriptInterface
    fun trackReadMediaArticle(jsonString: String) {
        val decoded = Base64.decode(jsonString, Base64.DEFAULT)
        val json = String(decoded, charset = Charsets.UTF_8)

        gson.fromJson(json, HomeArticleInteraction::class.java)?.let {
            // Unlike trackReadFeaturedArticle, the event name is taken from the payload itself.
            ppAnalytics.trackDownloadStarted(it.eventName, it.title, it.url, it.publicationName)
        }
    }

    /**
     *********************************************
     * TRACK TEMPLATE 6 ADVERTISER *
     *********************************************
     */
    @JavascriptInterface
    fun trackTemplate6AdvClick(jsonString: String) {
        val decoded = Base64.decode(jsonString, Base64.DEFAULT)
        val json = String(decoded, charset = Charsets.UTF_8)

        // Click and impression pass the decoded AdvertData to AdTracker.track in the same way, so
        // only the payload differs between them.
        AdTracker.track(gson.fromJson(json, AdvertData::class.java))
    }

    @JavascriptInterface
    fun trackTemplate6AdvImpression(jsonString: String) {
        val decoded = Base64.decode(jsonString, Base64.DEFAULT)
        val json = String(decoded, charset = Charsets.UTF_8)

        AdTracker.track(gson.fromJson(json, AdvertData::class.java))
    }

    /********************************** /HELPERS **********************************/
    private fun runJavascript(js: String) {
        // JavascriptInterface calls arrive on a background thread, while the WebView must be used
        // on its UI thread; post queues the script there.
        webView.post(Runnable { executeJs(this@CydenexWebJSInterface, js) })
    }

    private fun executeJs(nativeBridge: CydenexWebJSInterface, js: String) {
        // Loading a javascript: URL runs the script in the current page without navigating away.
        nativeBridge.webView.loadUrl("javascript: $js")
    }
}
