/*
 * JSON-backed key/value holder whose removeKey rewrites the stored data without the given
 * top-level key.
 */
package app.catalog;

import org.json.JSONObject;

import com.ralsavia.reader.util.PPJsonDataObject;

public class DataStore extends PPJsonDataObject {

    public void removeKey(String key) {
        JSONObject json = getDataAsJsonObject();
        json.remove(key);
        setData(json.toString());
    }
}
