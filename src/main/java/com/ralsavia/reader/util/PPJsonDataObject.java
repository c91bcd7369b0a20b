/*
 * Wraps one JSONObject with typed reads, writes and a recursive merge. setData must run first.
 * getObjectForKey, getIntForKey, both getStringForKey overloads, put, putAll and mergeAll turn the
 * NullPointerException of unset data into IllegalStateException. hasKey, hasData,
 * getBooleanForKey, isEnabled and getItemsJsonArray answer false or null instead. mergeAll folds
 * new JSON into a copy through mergeKey and swaps the copy in at the end.
 */
package com.ralsavia.reader.util;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.telemetry.StringUtils;
import logging.Logger;

public abstract class PPJsonDataObject extends JsonDataObject {
    protected static final String KEY_ENABLED = "enabled";
    protected static final String KEY_HIDDEN = "hidden";

    /**
     * Null until setData parses valid input; mergeAll replaces it with a new object rather than
     * editing it.
     */
    private JSONObject mData;

    public PPJsonDataObject() {
    }

    /**
     * Merges appConfigJson's value for key into baseJson in place. When both sides hold objects,
     * it recurses over the new object's keys, so base keys the new object lacks survive:
     * {a:{x:1,y:2}} merged with {a:{y:3}} gives {a:{x:1,y:3}}. Any other value, arrays included,
     * replaces the base value, and keys new to the base are added. A JSONException is logged and
     * only that key is skipped.
     */
    private void mergeKey(String key, JSONObject baseJson, JSONObject appConfigJson) {
        try {
            if (baseJson.has(key)) {
                Object dataObject = baseJson.get(key);
                // new data check
                Object appConfigDataObject = appConfigJson.get(key);
                // The check compares Java classes and is skipped when either side is
                // JSONObject.NULL. Base 1 (Integer) against 1.5 (Double) therefore throws, and the
                // exception escapes mergeAll.
                if (!appConfigDataObject.getClass().equals(dataObject.getClass()) && !appConfigDataObject.equals(JSONObject.NULL) && !dataObject.equals(JSONObject.NULL)) {
                    throw new IllegalArgumentException("Provided data for key [" + key + "] has different value types compared to the base");
                }

                if (dataObject instanceof JSONObject && appConfigDataObject instanceof JSONObject) {
                    Iterator<String> itr = ((JSONObject) appConfigDataObject).keys();

                    while (itr.hasNext()) {
                        String subKey = itr.next();

                        mergeKey(subKey, (JSONObject) dataObject, (JSONObject) appConfigDataObject);
                    }

                } else {
                    baseJson.put(key, appConfigJson.get(key));
                }
            } else {//adding a new key if it isn't present in base data
                baseJson.put(key, appConfigJson.get(key));
            }
        } catch (JSONException e) {
            Logger.error("Error merging the data for key: " + key);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof PPJsonDataObject)) {
            return false;
        }
        String otherString = other.toString();
        return otherString.equals(toString());
    }

    /**
     * True only for a stored Boolean true; a missing key, unset data, JSON null or the string
     * "true" all give false.
     */
    public boolean getBooleanForKey(String key) {
        boolean result = false;

        if (hasKey(key)) {
            String stringValue;
            Object value = getObjectForKey(key);

            if (null != value) {
                stringValue = value.toString();

                if (!StringUtils.isEqual("null", stringValue) && value instanceof Boolean) {
                    result = (Boolean) value;
                }
            }
        }

        return result;
    }

    public JSONObject getDataAsJsonObject() {
        return mData;
    }

    /**
     * A missing key is logged and gives defaultValue. Any value that is not an Integer, such as
     * 2.0 (a Double) or a number too large for int (a Long), also gives defaultValue.
     */
    public int getIntForKey(String key, int defaultValue) {
        int retVal = defaultValue;

        try {
            Object value = mData.get(key);

            if (value instanceof Integer) {
                retVal = (Integer) value;
            }
        } catch (JSONException e) {
            Logger.warn("Error trying to retrieve the integer value for key [" + key + "] - " + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }

        return retVal;
    }

    @Nullable
    protected JSONArray getItemsJsonArray() {
        JSONArray array = null;
        if (!hasKey("items")){
            return null;
        }
        String items = getStringForKey("items");
        if (!StringUtils.isEmpty(items)) {
            try {
                array = new JSONArray(items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;

    }

    @Nullable
    protected String[] getItemsStringsArray() {
        JSONArray jsonArray = getItemsJsonArray();
        String[] res = new String[0];

        if (jsonArray != null){
            try {
                res = new String[jsonArray.length()];
                for (int j = 0; j<res.length; j++){
                    res[j] = jsonArray.getString(j);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    /**
     * May return JSONObject.NULL, which differs from the null given for a missing key; missing
     * keys are also logged.
     */
    public Object getObjectForKey(String key) {
        Object retVal = null;

        try {
            retVal = mData.get(key);
        } catch (JSONException e) {
            Logger.warn("Error trying to retrieve the value for key [" + key + "] - " + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }

        return retVal;
    }

    /**
     * Missing keys and JSON null become null; anything else is stringified, so 5 becomes "5" and a
     * nested object becomes its JSON text.
     */
    public String getStringForKey(String key) {
        String result;

        Object value = getObjectForKey(key);
        if ((null == value) || (value.equals(JSONObject.NULL))) {
            result = null;
        } else {
            result = value.toString();
        }

        return result;
    }

    /**
     * An empty object {} counts as having no data.
     */
    public boolean hasData() {
        return (mData != null)
                && (mData.keys() != null)
                && (mData.keys().hasNext());
    }

    public boolean hasKey(String key) {
        return mData != null && mData.has(key);
    }

    protected boolean isEmptyOrNullString(String value) {
        return StringUtils.isEmpty(value) || value.equals("null");
    }

    /**
     * Expects a Boolean under enabled; no data or a missing key yields false.
     */
    public boolean isEnabled() {
        Object value;
        boolean result = false;

        if (hasData()) {
            value = getObjectForKey(KEY_ENABLED);

            if (null != value) {
                result = (Boolean) value;
            }

        }

        return result;
    }

    public void mergeAll(String newData) {
        String key = "";
        try {
            // Works on a copy reparsed from the current text, so mData stays unchanged if newData
            // fails to parse or a type mismatch throws part way.
            JSONObject toBeKept = new JSONObject(mData.toString());
            JSONObject toBeApplied = new JSONObject(newData);

            Iterator<String> itr = toBeApplied.keys();

            while (itr.hasNext()) {
                key = itr.next();

                mergeKey(key, toBeKept, toBeApplied);

            }
            mData = toBeKept;

        } catch (JSONException e) {
            Logger.warn("Error trying to setting the value for key [" + key + "] - " + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
    }

    /**
     * Follows JSONObject.put: a null value removes the key, and a NaN or infinite Double is
     * refused with a logged JSONException.
     */
    public void put(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            Logger.warn("Error trying to setting the value for key [" + key + "] - " + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
    }

    /**
     * Copies only top-level keys, so a nested object replaces the stored one whole, unlike
     * mergeAll. Keys copied before a failing put stay copied.
     */
    public void putAll(String data) {
        String key = "";

        try {
            JSONObject dataJson = new JSONObject(data);

            Iterator<String> itr = dataJson.keys();

            while (itr.hasNext()) {
                key = itr.next();

                mData.put(key, dataJson.get(key));
            }
        } catch (JSONException e) {
            Logger.warn("Error trying to setting the value for key [" + key + "] - " + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
    }

    /**
     * Invalid or null text is only logged and keeps whatever data was there before; returning this
     * allows chained calls.
     */
    public PPJsonDataObject setData(String jsonString) {
        try {
            mData = new JSONObject(jsonString);
        } catch (JSONException | NullPointerException e) {
            Logger.debug("PPJsonDataObject.setData - the data provided is not valid" + e);
        }

        return this;
    }

    public PPJsonDataObject setData(File file) {
        return setData(PPUtilities.readFileAsUtf8(file.getAbsolutePath()));
    }

    @Override
    public String toString() {
        return mData.toString();
    }

    /*
     * @name: getStringForKey (String key, String defaultValue)
     * @desc: String getStringForKey (String key, String defaultValue)
     * @params: String key - string key
     *          String defaultValue - value returned when the key holds no String
     * @return: String - string value at given key
     */

    public String getStringForKey(String key, String defaultValue) {
        // Only a stored String is returned. Numbers, booleans and JSON null give defaultValue,
        // unlike the one-argument overload.
        String result = defaultValue;

        try {
            Object value = mData.get(key);

            if (value instanceof String) {
                result = (String) value;
            }
        } catch (JSONException e) {
            Logger.warn("Error trying to retrieve the String value for key [" + key + "] - " + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }

        return result;
    }
}
