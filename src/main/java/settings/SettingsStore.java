package settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.ralsavia.PPApplication;

/**
 * Small key/value store for flags that must survive restarts (such as the enabled state of each
 * analytics scope), kept in the application's private shared preferences.
 */
public class SettingsStore {

    private static final String PREFERENCES_NAME = "settings_store";

    private static SharedPreferences preferences() {
        Context context = ((Context) PPApplication.requireAppInstance()).getApplicationContext();
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored flag, or defaultValue when the key was never stored
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }
}
