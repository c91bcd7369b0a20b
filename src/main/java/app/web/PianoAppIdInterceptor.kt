/*
 * OkHttp interceptor that sets the piano-app-id header to aid on each request, replacing any
 * existing value.
 */
package app.web

import okhttp3.Interceptor
import okhttp3.Response

class PianoAppIdInterceptor(private val aid: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.run {
        proceed(request().newBuilder().header("piano-app-id", aid).build())
    }

    companion object
}
