/*
 * Stores a set of strings for one key in the Ralsavia shared preferences as JSON array text. Each
 * add or remove reads the whole array, turns it into a HashSet, changes it and writes it back with
 * commit. Duplicates therefore collapse and stored order is not kept.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PPPreferenceStringSetHelper {
    private final String prefKey;
    private final Context context;

    public PPPreferenceStringSetHelper(String prefKey, Context context) {
        this.prefKey = prefKey;
        this.context = context;
    }

    /**
     * Elements that fail to read are logged and skipped; a JSON null element becomes the text
     * "null" through getString.
     */
    private Set toStringSet(JSONArray jsonArray) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String stringValue = jsonArray.getString(i);
                set.add(stringValue);
            } catch (JSONException e) {
                Log.e("Folio", "PPPreferenceStringSetHelper.getSetFromJsonArray - " + e.getMessage());
            }
        }
        return set;
    }

    private String readJsonArray() {
        SharedPreferences settings = context.getSharedPreferences("Ralsavia", Activity.MODE_PRIVATE);
        // The "[]" default makes an unset key read as an empty set.
        return settings.getString(prefKey, "[]");
    }

    private void writeJsonArray(String jsonArray) {
        SharedPreferences settings = context.getSharedPreferences("Ralsavia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(prefKey, jsonArray);
        // commit writes synchronously, so the caller waits until the value is stored.
        editor.commit();
    }

    /**
     * Read-modify-write without locking, so concurrent callers must not interleave. Unparseable
     * stored text is logged and nothing is written.
     */
    public void addString(String stringValue) {
        String jsonArrayString = readJsonArray();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            Set items = toStringSet(jsonArray);
            items.add(stringValue);
            writeJsonArray(new JSONArray(items).toString());
        } catch (JSONException e) {
            Log.e("Folio", "PPPreferenceStringSetHelper.addString - " + e.getMessage());
        }
    }

    /**
     * Unparseable stored text is logged and yields an empty set instead of throwing.
     */
    public Set getStringSet() {
        String jsonArrayString = readJsonArray();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = new JSONArray(jsonArrayString);
        } catch (JSONException e) {
            Log.e("Folio", "PPPreferenceStringSetHelper.getSetString  ", e);
        }
        return toStringSet(jsonArray);
    }

    /**
     * Returns true only when the string was present, and only then is the preference rewritten.
     */
    public boolean removeString(String stringValue) {
        boolean removed = false;
        String jsonArrayString = readJsonArray();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            Set items = toStringSet(jsonArray);
            removed = items.remove(stringValue);
            if (removed) {
                writeJsonArray(new JSONArray(items).toString());
            }
        } catch (JSONException e) {
            Log.e("Folio", "PPPreferenceStringSetHelper.removeString - " + e.getMessage());
        }
        return removed;
    }
}
