/*
 * Chooses how to act on a push notification's extra data.
 */
package app.settings;

import app.telemetry.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushActionParser {

    /**
     * A true modal flag takes priority over a link. A null object, a blank link or neither key
     * gives NONE. A modal value that can't be read as a boolean also gives NONE, and the link is
     * then never checked.
     */
    public static final PushActionType parseAction(JSONObject additionalData) {
        try {
            if (additionalData != null && additionalData.has("modal") && additionalData.getBoolean("modal")) {
                return PushActionType.MODAL;
            }

            if (additionalData != null && additionalData.has("link") && !StringUtils.isBlank(additionalData.getString("link"))) {
                return PushActionType.LINK;
            }

        } catch (JSONException e) {
            // do nothing
        }

        return PushActionType.NONE;
    }
}
