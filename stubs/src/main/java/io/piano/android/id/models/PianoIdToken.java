// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: a signed-in
// user's token. Its claims are read from the access token itself, a JWT: the JSON of its middle
// part. A token that is not a readable JWT has no claims.
package io.piano.android.id.models;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PianoIdToken {

    public final String accessToken;
    /** The JWT's claims ("sub" is the user id); read-only. */
    public final Map<String, Object> claims;

    public PianoIdToken(String accessToken) {
        this.accessToken = accessToken;
        this.claims = Collections.unmodifiableMap(readClaims(accessToken));
    }

    private static Map<String, Object> readClaims(String jwt) {
        if (jwt == null) {
            return Collections.emptyMap();
        }
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return Collections.emptyMap();
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return toMap(new JSONObject(new String(payload, "UTF-8")));
        } catch (IllegalArgumentException | JSONException | java.io.UnsupportedEncodingException e) {
            return Collections.emptyMap();
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
