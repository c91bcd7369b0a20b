/*
 * Moshi factory that supplies PianoIdTokenAdapter for tokens and wraps the next Any adapter in
 * ObjectOrLongAdapter. Other types return null, so Moshi keeps searching.
 */
package app.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.piano.android.id.models.PianoIdToken
import java.lang.reflect.Type

internal class PianoIdAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? = when (type) {
        PianoIdToken::class.java -> PianoIdTokenAdapter(moshi)
        Any::class.java -> ObjectOrLongAdapter(
            moshi.nextAdapter(this, Any::class.java, annotations),
            moshi.adapter(Long::class.java)
        )
        else -> null
    }
}
