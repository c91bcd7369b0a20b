package app.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.piano.android.id.models.PianoIdToken

/**
 * Reads and writes a Piano ID token as a JSON object holding its access token; the claims are
 * read back from the access token itself. Other fields are skipped.
 */
internal class PianoIdTokenAdapter(moshi: Moshi) : JsonAdapter<PianoIdToken>() {

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): PianoIdToken? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var accessToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                ACCESS_TOKEN, ACCESS_TOKEN_SNAKE -> accessToken = stringAdapter.fromJson(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return accessToken?.let { PianoIdToken(it) }
    }

    override fun toJson(writer: JsonWriter, value: PianoIdToken?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name(ACCESS_TOKEN)
        stringAdapter.toJson(writer, value.accessToken)
        writer.endObject()
    }

    private companion object {
        const val ACCESS_TOKEN = "accessToken"
        const val ACCESS_TOKEN_SNAKE = "access_token"
    }
}
