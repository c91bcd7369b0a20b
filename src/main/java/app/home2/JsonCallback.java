/*
 * Callback that receives one JSONObject per onJsonReceived call.
 */
package app.home2;

import org.json.JSONObject;

public interface JsonCallback {
    void onJsonReceived(JSONObject json);
}
