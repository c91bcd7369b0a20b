/*
 * Rewrites configuration JSON in place where values arrive as bracketed text instead of real JSON
 * structures. parseRecursively walks nested objects. A "strings" key hands its owner to
 * parseStrings, which turns each text value of the form {k=v,...} into an object, and a
 * "templates" key goes to parseTemplates, which turns [a,b,...] text into an array. Errors are
 * printed or logged, and the walk goes on with the next key.
 */
package app.config2;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class JsonFormatFixer {

    // strips the enclosing brackets and splits the content on commas
    private String[] splitEntries(String str) {
        // Drops the first and last character whatever they are, so the input needs at least two
        // characters. split keeps spaces, so "{a=1, b=2}" gives "a=1" and " b=2".
        String e = str.substring(1, str.length() - 1);
        return e.split(",");
    }

    public void parseStrings(JSONObject object) {
        String key;
        try {
            JSONObject strings = object.getJSONObject("strings");

            Iterator<String> keys = strings.keys();
            while (keys.hasNext()) {
                key = keys.next();
                Object obj = strings.get(key);
                // Values that are already objects are left unchanged.
                if (obj instanceof JSONObject)
                    continue;

                if (obj instanceof String) {

                    //format string as simple json entry
                    String[] entries = splitEntries(obj.toString().concat(""));

                    String jsonStringEntry = "";
                    for (int i = 0; i < entries.length; i++) {
                        // Only the first two pieces are used. An entry with no "=" or nothing
                        // after it throws, and the outer catch then stops processing all remaining
                        // keys.
                        String[] pair = entries[i].split("=");
                        // Keys and values are quoted verbatim with no escaping, so "{title=Hi}"
                        // becomes {"title":"Hi"}.
                        jsonStringEntry += "\"" + pair[0] + "\":\"" + pair[1] + "\"";
                        if (i + 1 < entries.length)
                            jsonStringEntry += ",";
                    }
                    jsonStringEntry = "{" + jsonStringEntry + "}";
                    JSONObject strEntryObj = new JSONObject(jsonStringEntry);
                    strings.put(key, strEntryObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void parseTemplates(JSONObject object) {


        try {
            Object templates = object.get("templates");
            // An existing array is already in the target shape.
            if (templates instanceof JSONArray)
                return;
            if (templates instanceof String) {

                //format string as simple json entry
                String[] templatesArr = splitEntries(templates.toString().concat(""));

                String hardcodedTemplateJson = "";
                for (int i = 0; i < templatesArr.length; i++) {
                    // Each piece becomes a quoted string; for example, "[a,b]" gives ["a","b"].
                    hardcodedTemplateJson += "\"" + templatesArr[i] + "\"";
                    if (i < templatesArr.length - 1)
                        hardcodedTemplateJson += ",";
                }
                hardcodedTemplateJson = "[" + hardcodedTemplateJson + "]";
                JSONArray hardcodeTemplateArrayJson = new JSONArray(hardcodedTemplateJson);
                object.put("templates", hardcodeTemplateArrayJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseRecursively(JSONObject object) {

        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            switch (key) {
                case "strings": {
                    parseStrings(object);
                    break;
                }
                case "templates": {
                    parseTemplates(object);
                    break;
                }

                default:
                    try {

                        // Only object values are descended into. Any other value, arrays included,
                        // makes getJSONObject throw, and the error is logged and skipped.
                        JSONObject innerJSon = object.getJSONObject(key);
                        parseRecursively(innerJSon);

                    } catch (Exception e) {

                        Logger.log("Problem in parsing the json ".concat(key));
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
