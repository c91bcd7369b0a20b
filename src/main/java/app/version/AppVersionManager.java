package app.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Compares the version of the running app with the one recorded at the last check and tells the
 * listeners whether this is a first install or an upgrade.
 */
public class AppVersionManager {

    private static final String PREFERENCES = "AppVersionManager.preferences";
    private static final String KEY_VERSION = "lastVersion";

    private static final AppVersionManager INSTANCE = new AppVersionManager();

    private final List<VersionListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;

    private AppVersionManager() {
    }

    public static AppVersionManager getInstance() {
        return INSTANCE;
    }

    /** Adds the listener once; the context is kept for later checks. */
    public void addListener(Context context, VersionListener listener) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VersionListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Records the running version once a listener hears of it. With no version on record the
     * listeners hear of a first install; with a different one, of an upgrade from it.
     */
    public void checkVersion(Context context) {
        Context appContext = context != null ? context : this.context;
        if (appContext == null) {
            return;
        }
        String currentVersion = currentVersion(appContext);
        SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String lastVersion = preferences.getString(KEY_VERSION, null);
        if (currentVersion.equals(lastVersion) || listeners.isEmpty()) {
            return;
        }
        preferences.edit().putString(KEY_VERSION, currentVersion).apply();
        for (VersionListener listener : listeners) {
            if (lastVersion == null) {
                listener.onFirstInstall(currentVersion);
            } else {
                listener.onUpgrade(lastVersion);
            }
        }
    }

    private static String currentVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
