package app.language;

import com.onesignal.n2_2;

public class LanguageManager {

    private static LanguageManager instance;

    private LanguageProvider provider;

    /**
     * Also sets the shared instance, so the last one built wins.
     */
    public LanguageManager(n2_2 oneSignal) {
        instance = this;
        // use the stored language when one has been set, otherwise fall back
        if (oneSignal.e(oneSignal.f(), "PREFS_OS_LANGUAGE", null) != null) {
            provider = new PreferenceLanguageProvider(oneSignal);
        } else {
            provider = new DefaultLanguageProvider();
        }
    }

    /**
     * Null until a LanguageManager has been constructed.
     */
    public static LanguageManager getInstance() {
        return instance;
    }

    public String getLanguage() {
        return provider.getLanguage();
    }

}
