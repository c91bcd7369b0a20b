/*
 * Adapts HttpConnections to the ConnectionFactory interface, opening every URL through the one
 * HttpConnections instance each factory holds.
 */
package app.cache.download

import com.ralsavia.reader.util.HttpConnections
import java.net.HttpURLConnection

class HttpConnectionFactory : ConnectionFactory {

    private val mHttpUrlConnectionUtils = HttpConnections()

    override fun openConnection(url: String): HttpURLConnection {
        return mHttpUrlConnectionUtils.openConnection2(url)
    }
}
