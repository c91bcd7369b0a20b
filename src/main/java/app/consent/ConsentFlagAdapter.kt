/*
 * Converts ConsentType values to and from their label strings in JSON: reading looks for a
 * constant whose label exactly matches the string and throws NoSuchElementException for any other
 * string, while writing emits the label, or JSON null for a null value.
 */
package app.consent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import purpose.ConsentType
import java.util.NoSuchElementException

/**
 * Adapter to store and read the ConsentFlag
 */
object ConsentFlagAdapter : JsonAdapter<ConsentType>() {
    override fun toJson(writer: JsonWriter, value: ConsentType?) {
        writeValue(writer, value)
    }

    override fun fromJson(reader: JsonReader): ConsentType? {
        val typeValue = reader.nextString()
        ConsentType.values().forEach {
            if (it.label == typeValue) {
                return it
            }
        }

        // We can't handle that
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }

    fun writeValue(writer: JsonWriter, value: ConsentType?) {
        writer.value(value?.label)
    }
}
