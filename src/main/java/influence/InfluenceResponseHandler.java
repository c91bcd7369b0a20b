/*
 * Callback that receives a JSON response together with the OSInfluence it belongs to.
 */
package influence;

import com.onesignal.influence.domain.OSInfluence;

import org.json.JSONObject;

public interface InfluenceResponseHandler {
   void onResponse(JSONObject responseJSON, OSInfluence status);
}
