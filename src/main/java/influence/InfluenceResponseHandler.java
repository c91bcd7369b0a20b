package influence;

import com.onesignal.l3_2;

import org.json.JSONObject;

/**
 * Callback for an influence request, given the response body and its status.
 */
public interface InfluenceResponseHandler {
   void onResponse(JSONObject responseJSON, l3_2 status);
}
