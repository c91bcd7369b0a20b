/*
 * Converts ProfileUpdateRequest to and from a JSON object with keys form_name and
 * custom_field_values, delegating each value to an adapter taken from the Moshi instance. Reading
 * collects null and absent-field problems into one set of messages and throws them together only
 * after the whole object is consumed; writing emits both keys in a fixed order.
 */
package io.piano.android.id.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProfileUpdateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileUpdateRequest>() {
    /**
     * Name order fixes the indices selectName returns: 0 is form_name, 1 is custom_field_values,
     * -1 is any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("form_name", "custom_field_values")

    private val formNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "formName")

    private val customFieldsAdapter: JsonAdapter<List<CustomField>> = moshi.adapter(Types.newParameterizedType(List::class.java, CustomField::class.java), emptySet(), "customFields")

    override fun toString(): String = "GeneratedJsonAdapter(ProfileUpdateRequest)"

    override fun fromJson(reader: JsonReader): ProfileUpdateRequest {
        var formName: String? = null
        var customFields: List<CustomField>? = null
        // A set, so identical messages are reported once; they are joined with newlines before
        // throwing.
        var error_keeper: Set<String?> = emptySet()
        reader.beginObject()
        var formName_isPresent = false
        var customFields_isPresent = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    formName = formNameAdapter.fromJson(reader) ?: run {
                        val apply = "formName"
                        error_keeper = error_keeper + Util.unexpectedNull(apply, "form_name", reader).message
                        // Marks the key as seen so an explicit null is not also reported as
                        // missing; any earlier value is kept, but the recorded error still causes
                        // a throw.
                        formName_isPresent = true
                        formName
                    }
                }
                1 -> {
                    customFields = customFieldsAdapter.fromJson(reader) ?: run {
                        val apply = "customFields"
                        error_keeper = error_keeper + Util.unexpectedNull(apply, "custom_field_values", reader).message
                        customFields_isPresent = true
                        customFields
                    }
                }
                -1 -> {
                    // Unknown keys are discarded with their values, so extra fields never fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: for {} both checks add a missing-property message, and the exception lists both
        // on separate lines.
        if (!formName_isPresent && formName === null) {
            error_keeper = error_keeper + Util.missingProperty("formName", "form_name", reader).message
        }
        if (customFields === null && !customFields_isPresent) {
            error_keeper = error_keeper + Util.missingProperty("customFields", "custom_field_values", reader).message
        }
        if (error_keeper.isNotEmpty()) throw JsonDataException(error_keeper.joinToString("\n"))
        // Reaching here means neither value was null or missing, so these casts succeed.
        val formNameValue = formName as String
        val customFieldsValue = customFields as List<CustomField>
        return ProfileUpdateRequest(formNameValue, customFieldsValue)
    }

    override fun toJson(writer: JsonWriter, value: ProfileUpdateRequest?) {
        // Null is rejected rather than written as JSON null; wrapping with nullSafe handles that.
        if (value === null) throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("form_name")
        formNameAdapter.toJson(writer, value.formName)
        writer.name("custom_field_values")
        customFieldsAdapter.toJson(writer, value.customFields)
        writer.endObject()
    }
}
