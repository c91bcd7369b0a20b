/*
 * Reads and writes Purpose values as plain JSON strings: reading turns the string into an alias
 * and wraps it with Purpose.of, and writing emits the purpose's alias as is.
 */
package app.consent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import purpose.Purpose

/**
 * Consent String Adapter.
 *
 * The consent string is written as is.
 *
 */
object ConsentStringAdapter : JsonAdapter<Purpose>() {

    override fun fromJson(reader: JsonReader): Purpose? {
        return readConsent(reader)?.let { Purpose.of(it) }
    }

    override fun toJson(writer: JsonWriter, value: Purpose?) {
        writeConsent(writer, value?.alias)
    }

    fun readConsent(reader: JsonReader): String? {
        val consent = reader.nextString()
        // Known codes map to the predefined FACTORY aliases; any other string gets an alias from
        // FACTORY.create instead of failing.
        return when(consent) {
            "AD" -> Purpose.FACTORY.ad
            "AM" -> Purpose.FACTORY.am
            "CP" -> Purpose.FACTORY.cp
            "PR" -> Purpose.FACTORY.pr
            null -> null
            else -> Purpose.FACTORY.create(consent)
        }
    }

    fun writeConsent(writer: JsonWriter, consent: String?) {
        writer.value(consent)
    }
}
