package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * A JSON object built from a map of plain values (as a Firebase snapshot delivers them): nested
 * maps become objects, collections become arrays, and toString gives the JSON text.
 */
public class MapJsonWrapper extends JSONObject {

    public MapJsonWrapper(Map<?, ?> map) throws JSONException {
        super();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            }
        }
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            return new MapJsonWrapper((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}
