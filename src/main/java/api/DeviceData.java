/*
 * Builds the device description sent to the API by copying five values from the Firebase manager
 * under fixed JSON keys. The object starts empty, and toJson fills it on each call before
 * returning it.
 */
package api;

import com.ralsavia.reader.util.JsonDataObject;
import app.ralsavia.FirebaseManager;
import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceData extends JsonDataObject {

    private FirebaseManager deviceInfo;


    public DeviceData(FirebaseManager deviceInfo) {
        this.deviceInfo = deviceInfo;
        // Start from an empty JSON object so the later put calls have an object to write into.
        setData("{}");
    }

    /**
     * A value that JSON can't hold is logged and the field skipped, so the rest is still filled.
     */
    private void putField(String field, String deviceField) {
        try {
            put(field, this.deviceInfo.getString(deviceField));
        } catch (IllegalArgumentException ex) {
            Logger.warn("Exception filling device data for key [" + field + "]: " + ex.getMessage());
        }
    }

    /**
     * Re-reads all five device values on each call and then returns the object's JSON form.
     */
    public JSONObject toJson() {
        putField("UUID", "deviceId");
        putField("DeviceType", "model");
        putField("OS", "systemName");
        putField("OS Version", "systemVersion");
        putField("App Version", "bundleVersion");
        return getDataAsJsonObject();
    }
}
