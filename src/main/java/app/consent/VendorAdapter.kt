/*
 * Converts ConsentVendor values to and from their label strings, in the same way as
 * ConsentFlagAdapter: reading returns the first constant whose label equals the string and throws
 * NoSuchElementException otherwise, and writing emits the label, or JSON null for a null vendor.
 */
package app.consent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import purpose.ConsentVendor
import java.util.NoSuchElementException

/**
 * Adapter to store and read the ConsentVendor
 */
object VendorAdapter : JsonAdapter<ConsentVendor>() {
    override fun toJson(writer: JsonWriter, value: ConsentVendor?) {
        writeValue(writer, value)
    }

    override fun fromJson(reader: JsonReader): ConsentVendor? {
        val vendor = reader.nextString()
        ConsentVendor.values().forEach {
            if (it.label == vendor) {
                return it
            }
        }

        // we can't handle that
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }

    fun writeValue(writer: JsonWriter, value: ConsentVendor?) {
        writer.value(value?.label)
    }

}
