package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logging.Logger;

/**
 * An object of the API backed by one JSONObject: the template that an API response fills
 * (setData) and the body that a request posts (toString). {@link PPJsonDataObject} builds its
 * typed accessors on it.
 */
public class JsonDataObject {

    private JSONObject data;

    public JsonDataObject() {
    }

    public JsonDataObject(String json) throws JSONException {
        data = new JSONObject(json);
    }

    /**
     * Invalid or null input is only logged and any previous data is kept; the same instance is
     * returned for chaining.
     */
    public JsonDataObject setData(String jsonString) {
        try {
            data = new JSONObject(jsonString);
        } catch (JSONException | NullPointerException e) {
            Logger.debug("JsonDataObject.setData - the data provided is not valid" + e);
        }
        return this;
    }

    public JSONObject getDataAsJsonObject() {
        return data;
    }

    public boolean hasKey(String key) {
        JSONObject json = getDataAsJsonObject();
        return json != null && json.has(key);
    }

    /** The value at the key; null when the key is missing. */
    public Object getObjectForKey(String key) {
        JSONObject json = getDataAsJsonObject();
        if (json == null) {
            throw new IllegalStateException("The object has no data assigned");
        }
        return json.opt(key);
    }

    /** Both a missing key and a JSON null give null, not the text "null". */
    public String getStringForKey(String key) {
        Object value = getObjectForKey(key);
        return value == null || JSONObject.NULL.equals(value) ? null : value.toString();
    }

    /** A key or value that JSON can't hold (a null key, NaN) is an IllegalArgumentException. */
    public void put(String key, Object value) {
        if (data == null) {
            throw new IllegalStateException("The object has no data assigned");
        }
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The data as a map: nested objects become maps and arrays become lists. */
    public Map<String, Object> toMap() {
        JSONObject json = getDataAsJsonObject();
        return json == null ? new HashMap<String, Object>() : toMap(json);
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(json.opt(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            java.util.List<Object> list = new java.util.ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return JSONObject.NULL.equals(value) ? null : value;
    }

    /** The JSON text of the data; "{}" when none is set. */
    @Override
    public String toString() {
        JSONObject json = getDataAsJsonObject();
        return json == null ? "{}" : json.toString();
    }
}
