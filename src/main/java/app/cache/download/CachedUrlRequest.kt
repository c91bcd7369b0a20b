/*
 * Describes one cached download: the URL, its freshness timeout, cache flags, a progress listener
 * and an HTTP connection opened lazily on first access and then reused.
 */
package app.cache.download

import com.ralsavia.reader.util.HttpConnections
import java.net.HttpURLConnection

@Suppress("JoinDeclarationAndAssignment")
class CachedUrlRequest {

    private val connectionFactory: ConnectionFactory?

    val url: String
    var timeoutSeconds : Int // default value: 30 min
    var cacheEnabled : Boolean
    var fromCache : Boolean
    var allowOverwrite: Boolean
    private var connectionValue: HttpURLConnection? = null
    var listener: CacheCallback?

    val connection: HttpURLConnection
        get() {
            var conn = connectionValue
            if (conn == null) {
                // Falls back to HttpConnections when no factory was supplied; the result is stored
                // so later reads of connection return the same object.
                conn = connectionFactory?.openConnection(url) ?: HttpConnections().openConnection2(url)
                connectionValue = conn
            }
            return connectionValue!!
        }

    /**
     * A null factory is accepted here and sends the getter to the fallback; the one-argument
     * constructor supplies an HttpConnectionFactory instead.
     */
    constructor(url: String, connectionFactory: ConnectionFactory?) {
        this.url = url
        this.timeoutSeconds = 1800
        this.cacheEnabled = false
        this.fromCache = false
        this.allowOverwrite = false
        this.listener = null
        this.connectionFactory = connectionFactory
    }

    @Suppress("JoinDeclarationAndAssignment")
    constructor(url: String) {
        this.url = url
        this.timeoutSeconds = 1800
        this.cacheEnabled = false
        this.fromCache = false
        this.allowOverwrite = false
        this.listener = null
        this.connectionFactory = HttpConnectionFactory()
    }
}
