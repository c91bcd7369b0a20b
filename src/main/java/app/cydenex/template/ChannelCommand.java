/*
 * When the fragment callback fires, packs a channel id and title into a JSON object and passes it
 * to a JsonCallback.
 */
package app.cydenex.template;

import org.json.JSONException;
import org.json.JSONObject;

import app.home2.JsonCallback;
import app.home2.NativeHomeView;

public class ChannelCommand implements NativeHomeView.FragmentCallback{
    private final int channelId;
    private final String channelTitle;
    public ChannelCommand(int channelId,String channelTitle){
        this.channelId = channelId;
        this.channelTitle = channelTitle;
    }
    @Override
    public void onFragment(JsonCallback callback) {
        // Keys are channelId and channelTitle.
        JSONObject commandData =  new JSONObject();
        try {
            commandData.put("channelId", channelId);
            commandData.put("channelTitle", channelTitle);
            // With a null callback, the object is built and then dropped.
            if(callback != null) {
                callback.onJsonReceived(commandData);
            }
        }
        catch(JSONException ex){
            // A JSONException from put is only printed, so nothing is delivered.
            ex.printStackTrace();
        }
    }
}
