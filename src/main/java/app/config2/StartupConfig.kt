/*
 * Reads a startup block from JSON. The URL getters look up their keys on each access, while
 * setData parses the nested onboarding string into an OnboardingConfig, which builds its own
 * MessageConfig.
 */
package app.config2

import com.ralsavia.reader.util.PPJsonDataObject

class StartupConfig : PPJsonDataObject() {

    val setupUrl: String?
        get() = getStringForKey("setupUrl")

    val shouldShowModalUrl: String?
        get() = getStringForKey("shouldShowModalUrl")

    val modalDismissUrl: String?
        get() = getStringForKey("modalDismissUrl")

    val uploadStoreTransactionsUrl: String?
        get() = getStringForKey("uploadStoreTransactionsUrl")

    var onboarding: OnboardingConfig? = null
        private set

    override fun setData(data: String?): StartupConfig {
        val startupConfigurationData = super.setData(data) as StartupConfig
        // If the key is absent, onboarding is left unchanged, which is null on a new object.
        if (hasKey("onboarding")) {
            onboarding = OnboardingConfig().setData(getStringForKey("onboarding"))
        }

        return startupConfigurationData
    }
}
