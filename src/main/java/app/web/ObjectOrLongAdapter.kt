/*
 * Moshi adapter for untyped values that reads JSON numbers as Long when they fit. It hands every
 * other token, and all writing, to the delegate.
 */
package app.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

internal class ObjectOrLongAdapter(
    private val delegate: JsonAdapter<Any?>,
    private val longAdapter: JsonAdapter<Long>
) : JsonAdapter<Any?>() {
    // Numbers are read as Long when possible; otherwise the delegate parses the value
    override fun fromJson(reader: JsonReader): Any? =
        if (reader.peek() === JsonReader.Token.NUMBER) {
            // peekJson parses a copy, so a failure such as 1.5 leaves the reader untouched for the
            // delegate. On success, skipValue consumes the number.
            runCatching { reader.peekJson().let(longAdapter::fromJson).also { reader.skipValue() } }
                .recover { delegate.fromJson(reader) }
                .getOrNull()
        } else {
            delegate.fromJson(reader)
        }

    override fun toJson(writer: JsonWriter, value: Any?) = delegate.toJson(writer, value)
}
