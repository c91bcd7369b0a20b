package theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * Watches one key of the live configuration that FirebaseDatabaseService broadcasts, and hands
 * each new value to its listener. The key is either a section ("ui", "strings", "cydenex"), whose
 * value is given as a map, or a key inside one of the sections, whose value is given as is.
 * Values arrive on the main thread between {@link #start()} and {@link #stop()}.
 */
public class ColorObserver {

    private static final String UPDATE_ACTION = "FirebaseDatabaseService.updateIntent";
    private static final String UPDATE_DATA = "FirebaseDatabaseService.updateDataIntent";

    private final String key;
    private final Context context;
    private final ColorListener listener;
    private BroadcastReceiver receiver;

    public ColorObserver(String key, Context context, ColorListener listener) {
        this.key = key;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts listening for configuration updates; calling it again while started does nothing.
     */
    public void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onUpdate(intent.getStringExtra(UPDATE_DATA));
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(UPDATE_ACTION));
    }

    /**
     * Same as {@link #start()}.
     */
    public void observe() {
        start();
    }

    /**
     * Stops listening; no value is delivered afterwards.
     */
    public void stop() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void onUpdate(String data) {
        if (data == null || listener == null) {
            return;
        }
        try {
            Object value = find(new JSONObject(data));
            if (value != null) {
                listener.onResult(value);
            }
        } catch (JSONException e) {
            Logger.error("ColorObserver: cannot read the configuration update: " + e.getMessage());
        }
    }

    /**
     * The key at the top level first, else the first section that holds it.
     */
    private Object find(JSONObject json) throws JSONException {
        if (json.has(key)) {
            return toValue(json.get(key));
        }
        for (Iterator<String> sections = json.keys(); sections.hasNext(); ) {
            Object section = json.get(sections.next());
            if (section instanceof JSONObject && ((JSONObject) section).has(key)) {
                return toValue(((JSONObject) section).get(key));
            }
        }
        return null;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, toValue(object.get(k)));
            }
            return map;
        }
        if (value instanceof JSONArray || value == JSONObject.NULL) {
            return value == JSONObject.NULL ? null : value.toString();
        }
        return value;
    }
}
