package app.consent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import purpose.ConsentType
import purpose.ConsentVendor
import purpose.Purpose
import java.lang.reflect.Type

/**
 * Factory to create the adapter used to read and write JSON data using Moshi
 */
object ConsentAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null for other types lets Moshi use its other factories and built-in adapters.
        return when (type) {
            ConsentType::class.java -> ConsentFlagAdapter
            ConsentVendor::class.java -> VendorAdapter
            Purpose::class.java -> ConsentStringAdapter
            else -> null
        }
    }
}
