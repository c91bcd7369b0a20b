/*
 * Holds two Moshi adapters for consent maps and exposes consent values as properties. As shown,
 * consentConfig and consentString return null and escapedConsent yields an empty string.
 */
package app.web

import app.consent.ConsentStorage
import com.squareup.moshi.JsonAdapter

class ConsentSerializer(
    consentStorage: ConsentStorage?,
    private val consentAdapter: JsonAdapter<HashMap<String, Any?>?>,
    private val packedConsentAdapter: JsonAdapter<Map<String, String>>
) {

    val consentConfig: ConsentStorage? = null

    val escapedConsent: String
        get() {
            // Double quotes are escaped with two backslashes
            return "".replace("\"", "\\\\\"")
        }

    val consentString: String?
        get() {
            return null
        }

}
