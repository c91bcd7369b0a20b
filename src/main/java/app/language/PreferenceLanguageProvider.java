package app.language;

import com.onesignal.n2_2;

public class PreferenceLanguageProvider implements LanguageProvider {

    private final n2_2 preferences;

    public PreferenceLanguageProvider(n2_2 oneSignal) {
        preferences = oneSignal;
    }

    @Override
    public String getLanguage() {
        // Reads the value on every call and falls back to "en" when none is stored.
        return preferences.e(
                preferences.f(), "PREFS_OS_LANGUAGE", "en");
    }
}
