/*
 * OkHttp interceptor that sets the User-Agent header on each request, replacing any value already
 * there.
 */
package app.web

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val userAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.run {
        proceed(request().newBuilder().header("User-Agent", userAgent).build())
    }
}
