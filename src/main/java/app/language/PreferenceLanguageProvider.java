/*
 * Reads the language preference from OneSignal's shared preferences on every call, so changes show
 * up at once. Returns "en" when the key is absent.
 */
package app.language;

import com.onesignal.OSSharedPreferences;

public class PreferenceLanguageProvider implements LanguageProvider {

    private final OSSharedPreferences preferences;

    public PreferenceLanguageProvider(OSSharedPreferences oneSignal) {
        preferences = oneSignal;
    }

    @Override
    public String getLanguage() {
        return preferences.getString(
                preferences.getPreferencesName(), "PREFS_OS_LANGUAGE", "en");
    }
}
