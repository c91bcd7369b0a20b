/*
 * Sends GET, POST and PUT requests over connections from a caller-supplied ConnectionFactory and
 * returns the status code paired with the response text. request records the URL and body, checks
 * that the URL opens as HTTP, configures the factory's connection, writes any body, and then
 * passes the result to readResponse. readResponse reads the stream only for code 200 and throws
 * HttpStatusException for 400. The *Body methods return only the pair's label, and getBody
 * supplies its own factory backed by HttpConnections.
 */
package com.ralsavia.reader.util

import android.content.Context
import android.net.ConnectivityManager
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import errors.HttpStatusException
import app.cache.download.ConnectionFactory
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class HttpHelper {
    companion object {
        private const val UTF_8 = "UTF-8"
        /**
         * The store lives in the companion, so every HttpHelper instance shares it, and request
         * puts each URL and body into it before connecting.
         */
        private val cookieStore = StringMap()

        private fun openConnection3(
            url: String,
        ): HttpURLConnection {
            return HttpConnections().openConnection2(url)
        }
    }

    /**
     * Returns false when the context, the connectivity service or the active network info is
     * missing. Otherwise it returns whether that network is connected or connecting.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        var isNetworkAvailable = false
        if (context != null) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null) {
                val activeNetworkInfo = cm.activeNetworkInfo
                if (activeNetworkInfo != null) {
                    isNetworkAvailable = activeNetworkInfo.isConnectedOrConnecting
                }
            }
        }
        return isNetworkAvailable
    }

    @Throws(IOException::class)
    private fun readResponse(
        responseCode: Int,
        connection: HttpURLConnection,
    ): IntStringPair {
        var responseBuffer: String? = null
        // Codes other than 200 and 400 fall through with a null text, so callers get the code
        // without a body.
        when (responseCode) {
            HttpURLConnection.HTTP_OK ->
                responseBuffer =
                    try {
                        PPUtilities
                            .readStreamAsString(
                                HttpConnections().readResponse(connection),
                                UTF_8,
                            )
                    } catch (e: Exception) {
                        // Any failure while reading a 200 response is rethrown as an IOException
                        // whose message names the URL and the response code.
                        throw IOException(
                            "Error opening " + connection.url + ", \n response code: " + responseCode + ". Error message:" + e + ".message",
                        )
                    }

            HttpURLConnection.HTTP_BAD_REQUEST ->
                throw HttpStatusException(connection.url.toString())
        }

        return IntStringPair(responseCode, responseBuffer)
    }

    private fun request(
        method: String,
        url: String,
        body: String?,
        m: ConnectionFactory?,
    ): IntStringPair? {
        cookieStore.putValue(url, body)

        // URL(url) throws on a malformed string, and non-HTTP schemes are rejected here before the
        // factory is ever consulted.
        if (FirebasePerfUrlConnection.instrument(URL(url).openConnection()) !is HttpURLConnection) {
            throw IOException("Error. Not an HTTP connection for url $url")
        }

        var result: IntStringPair? = null
        // A null factory, or one that returns null, means no request is sent and the method
        // returns null.
        val connection = m?.openConnection(url)

        if (connection != null) {
            connection.instanceFollowRedirects = true
            connection.requestMethod = method
            connection.useCaches = false
            connection.doInput = true
            // Only non-GET methods enable output. GET always passes a null body, so it never
            // writes to the stream.
            if (method != "GET") {
                connection.doOutput = true
            }

            connection.connect()

            if (body != null) {
                // write body
                val wr = OutputStreamWriter(connection.outputStream)
                wr.write(body)
                wr.flush()
            }

            // Reading responseCode completes the exchange after the body has been flushed.
            result = readResponse(connection.responseCode, connection)
        }

        return result
    }

    operator fun get(
        url: String,
        m: ConnectionFactory?,
    ): IntStringPair? = request("GET", url, null, m)

    /**
     * The method is private and is reached only through putBody.
     */
    private fun put(
        url: String,
        body: String?,
        m: ConnectionFactory?,
    ): IntStringPair? = request("PUT", url, body, m)

    fun post(
        url: String,
        body: String?,
        m: ConnectionFactory?,
    ): IntStringPair? = request("POST", url, body, m)

    fun fetchBody(
        url: String,
        m: ConnectionFactory?,
    ): String? = get(url, m)?.label

    /**
     * Uses a factory that opens each connection through openConnection3, that is,
     * HttpConnections().openConnection2.
     */
    fun getBody(url: String): String? =
        fetchBody(
            url,
            object : ConnectionFactory {
                @Throws(Exception::class)
                override fun openConnection(url: String): HttpURLConnection = openConnection3(url)
            },
        )

    fun postBody(
        url: String,
        body: String?,
        m: ConnectionFactory?,
    ): String? = post(url, body, m)?.label

    fun putBody(
        url: String,
        body: String?,
        m: ConnectionFactory?,
    ): String? = put(url, body, m)?.label
}
