/*
 * Picks the language source once, at construction, and publishes the last constructed manager for
 * getInstance, which returns null before any construction.
 */
package app.language;

import com.onesignal.OSSharedPreferences;

public class LanguageManager {

    private static LanguageManager instance;

    private LanguageProvider provider;

    public LanguageManager(OSSharedPreferences oneSignal) {
        // Later managers replace this reference.
        instance = this;
        // use the stored language when one has been set, otherwise fall back
        if (oneSignal.getString(oneSignal.getPreferencesName(), "PREFS_OS_LANGUAGE", null) != null) {
            // The provider is fixed from here on: removing the preference later leaves this
            // provider in place, and it then reports "en".
            provider = new PreferenceLanguageProvider(oneSignal);
        } else {
            provider = new DefaultLanguageProvider();
        }
    }

    public static LanguageManager getInstance() {
        return instance;
    }

    public String getLanguage() {
        return provider.getLanguage();
    }

}
