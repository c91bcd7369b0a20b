/*
 * Reads an onboarding block from JSON. The enabled flag and logo URL are looked up on each access,
 * while the nested contents string is parsed into a MessageConfig during setData.
 */
package app.config2

import com.ralsavia.reader.util.PPJsonDataObject

class OnboardingConfig : PPJsonDataObject() {

    val isOnboardingEnabled: Boolean
        get() = getBooleanForKey("enabled")

    val headerLogoUrl: String?
        get() = getStringForKey("headerLogoUrl")

    var contents: MessageConfig? = null
        private set

    override fun setData(data: String?): OnboardingConfig {
        val onboardingConfigurationData = super.setData(data) as OnboardingConfig
        // If there is no contents key, contents keeps its previous value, which is null on a fresh
        // object.
        if (hasKey("contents")) {
            val messageString = getStringForKey("contents")
            contents = MessageConfig().setData(messageString) as MessageConfig
        }

        return onboardingConfigurationData
    }
}
