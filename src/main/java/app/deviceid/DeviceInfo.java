package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.ralsavia.FirebaseManager;

/**
 * Process-wide holder of the device id (a random id made once and kept in the app's
 * preferences, restorable from a backup through {@link #setDeviceId(String)}) and of the app's
 * strong id used as key material. {@link #init(Context)} must run first, from the Application or
 * the backup agent. Listeners hear the id as soon as it is known and again when it is replaced.
 */
public class DeviceInfo {

    /** Receives the device id. */
    public interface Listener {
        /** The current device id. */
        void onDeviceId(String deviceId);

        /**
         * The stored id was replaced.
         *
         * @param changed whether the new id differs from the old one
         */
        void onDeviceIdChanged(boolean changed, String oldDeviceIdInStorage, String newDeviceIdInPrefs);
    }

    /**
     * A listener that also hears of push subscription changes. Only the id itself matters to it,
     * and that arrives through onDeviceId right after every change.
     */
    public interface DeviceIdListener extends Listener {
        void onPushSubscriptionChanged(boolean isSubscribed, String devicePushToken, String userPushToken);

        @Override
        default void onDeviceIdChanged(boolean changed, String oldDeviceIdInStorage, String newDeviceIdInPrefs) {
        }
    }

    private static final String PREFS_NAME = "deviceidmanager_prefs";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_APP_STRONG_ID = "app_strong_id";

    private static DeviceInfo instance;

    private final SharedPreferences preferences;
    private final List<Listener> listeners = new ArrayList<>();
    private FirebaseManager registeredParameters;

    private DeviceInfo(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Creates the instance on the first call; later calls keep it. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
    }

    /** The instance made by {@link #init(Context)}; throws when init has not run. */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DeviceInfo.init(Context) was not called");
        }
        return instance;
    }

    /** The device id, made and stored on the first request. */
    public synchronized String getDeviceId() {
        return getOrCreate(KEY_DEVICE_ID);
    }

    /** Same as {@link #getDeviceId()}: the id that stands for this user of the device. */
    public String getUserId() {
        return getDeviceId();
    }

    /** A random id of this installation, made once and kept; key material for local encryption. */
    public synchronized String getAppStrongId() {
        return getOrCreate(KEY_APP_STRONG_ID);
    }

    /** Replaces the stored device id (a restored backup) and tells the listeners. */
    public void setDeviceId(String deviceId) {
        if (deviceId == null || deviceId.length() == 0) {
            return;
        }
        String old;
        List<Listener> copy;
        FirebaseManager parameters;
        synchronized (this) {
            old = preferences.getString(KEY_DEVICE_ID, null);
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            copy = new ArrayList<>(listeners);
            parameters = registeredParameters;
        }
        if (parameters != null) {
            parameters.setEventParam("deviceId", deviceId);
        }
        boolean changed = !deviceId.equals(old);
        for (Listener listener : copy) {
            listener.onDeviceIdChanged(changed, old, deviceId);
            listener.onDeviceId(deviceId);
        }
    }

    /** Adds the listener and hands it the current id at once. */
    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        listener.onDeviceId(getDeviceId());
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Puts the device id into the given device parameters (read as "deviceId" by request headers
     * and device data), now and again whenever the stored id is replaced.
     */
    public void register(FirebaseManager parameters) {
        if (parameters == null) {
            return;
        }
        synchronized (this) {
            registeredParameters = parameters;
        }
        parameters.setEventParam("deviceId", getDeviceId());
    }

    private String getOrCreate(String key) {
        String value = preferences.getString(key, null);
        if (value == null || value.length() == 0) {
            value = UUID.randomUUID().toString();
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
