/*
 * When the fragment callback fires, wraps a command URL in a JSON object under the key command_url
 * and passes it to a JsonCallback.
 */
package app.cydenex.template;

import org.json.JSONException;
import org.json.JSONObject;

import app.home2.JsonCallback;
import app.home2.NativeHomeView;

public class UrlCommand implements NativeHomeView.FragmentCallback{
    private final String commandUrl;
    public UrlCommand(String commandUrl) {
        this.commandUrl = commandUrl;
    }

    @Override
    public void onFragment(JsonCallback callback) {
        JSONObject commandData =  new JSONObject();
        try {
            commandData.put("command_url", commandUrl);
            // A null callback leaves the object unused. A JSONException from put is printed and
            // swallowed, so nothing is delivered.
            if(callback != null) {
                callback.onJsonReceived(commandData);
            }
        }
        catch(JSONException ex){
            ex.printStackTrace();
        }
    }
}
