package app.ralsavia;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

import logging.Logger;

/**
 * Process-wide set of named parameters about the device, the app and the reading in progress
 * (system, model, screen, bundle id, current publication, issue and page...). Request headers,
 * url placeholders and analytics events read them; screens write the values they know.
 */
public class FirebaseManager {

    private static FirebaseManager instance;

    private final JSONObject params = new JSONObject();

    private FirebaseManager() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        put("systemName", "Android");
        put("systemVersion", Build.VERSION.RELEASE);
        put("model", Build.MODEL);
        put("manufacturer", Build.MANUFACTURER);
        put("deviceBrand", Build.BRAND);
        put("name", Build.DEVICE);
        put("screenWidth", String.valueOf(metrics.widthPixels));
        put("screenHeight", String.valueOf(metrics.heightPixels));
        // Read back as screenDpi / 100 to get the display density.
        put("screenDpi", String.valueOf(Math.round(metrics.density * 100)));
        put("screenScale", String.valueOf(metrics.density));
        put("language", Locale.getDefault().getLanguage());
        put("timeZone", TimeZone.getDefault().getID());
    }

    public static synchronized FirebaseManager getInstance() {
        if (instance == null) {
            instance = new FirebaseManager();
        }
        return instance;
    }

    /**
     * The shared instance with its screen values taken from the app's default display (the
     * system resources read at first use may not match it), as the app module provides it.
     */
    public static FirebaseManager create(android.content.Context context, DisplayMetrics metrics, android.view.Display display,
            Object configuration, Object accountList) {
        FirebaseManager manager = getInstance();
        manager.put("screenWidth", String.valueOf(metrics.widthPixels));
        manager.put("screenHeight", String.valueOf(metrics.heightPixels));
        manager.put("screenDpi", String.valueOf(Math.round(metrics.density * 100)));
        manager.put("screenScale", String.valueOf(metrics.density));
        return manager;
    }

    /** The parameters themselves (live, not a copy). */
    public JSONObject getParams() {
        return params;
    }

    /** Same as {@link #getParams()}. */
    public JSONObject getConfiguration() {
        return params;
    }

    /** Same as {@link #getParams()}. */
    public JSONObject getValues() {
        return params;
    }

    /** The value of the key in the given parameters as a string, or null when absent. */
    public static String getValue(JSONObject params, String key) {
        if (params == null || key == null || !params.has(key) || params.isNull(key)) {
            return null;
        }
        return params.opt(key).toString();
    }

    /** Same as {@link #getValue(JSONObject, String)}. */
    public static String getString(JSONObject params, String key) {
        return getValue(params, key);
    }

    /** The value of the key in these parameters as a string, or null when absent. */
    public String getString(String key) {
        synchronized (params) {
            return getValue(params, key);
        }
    }

    /** Records the bundle id of the app, sent as bundleId and bundleIdStore. */
    public void setBundleId(String bundleId) {
        put("bundleId", bundleId);
        put("bundleIdStore", bundleId);
    }

    /** Sets one parameter of the event being read (publication, issue, page...); null removes it. */
    public void setEventParam(String key, Object value) {
        put(key, value);
    }

    public void setInt(String key, int value) {
        put(key, value);
    }

    public void removeValue(String key) {
        synchronized (params) {
            params.remove(key);
        }
    }

    private void put(String key, Object value) {
        synchronized (params) {
            try {
                if (value == null) {
                    params.remove(key);
                } else {
                    params.put(key, value);
                }
            } catch (JSONException e) {
                Logger.warn("FirebaseManager: cannot store " + key + ": " + e.getMessage());
            }
        }
    }
}
