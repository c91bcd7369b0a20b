/*
 * Reads the account-login section of the app configuration. Plain getters return URLs and texts
 * from the parsed JSON, while setData also builds one LoginConfig per entry of the "forms" array
 * and keeps them in a map keyed by each config's type. Enabled state comes from the "enabledTypes"
 * array. Per-type lookups such as warning texts go through the map, so they only find providers
 * after setData has run.
 */
package app.config2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.telemetry.StringUtils;
import com.ralsavia.reader.util.PPJsonDataObject;

public class AppAccountLogin extends PPJsonDataObject {
    /**
     * Raw map from a provider type string to its LoginConfig. Only setData fills it, and a later
     * form with the same type replaces an earlier one.
     */
    private Map providers = new HashMap();

    public String getDeletionRequestUrl() {
        return getStringForKey("deletionRequestUrl");
    }

    public String getDeletionWarningText() {
        return getStringForKey("deletionWarningText");
    }

    /**
     * Falls back to an empty string, not null, when no form was registered under this type.
     */
    public String getWarningTextFor(String type) {
        LoginConfig provider = getProvider(type);
        return provider != null ? provider.getDeletionWarningText() : "";
    }

    public LoginConfig getProvider(String type) {
        return (LoginConfig) this.providers.get(type);
    }

    @Override
    public boolean isEnabled() {
        // True once "enabledTypes" yields at least one readable entry, so a missing or malformed
        // array makes the login section count as disabled.
        return getEnabledTypes().size() > 0;
    }

    public List getEnabledTypes() {
        ArrayList arrayList = new ArrayList();
        Object objectForKey = getObjectForKey("enabledTypes");
        // A missing key, a value whose text is empty, or any value that is not a JSON array leaves
        // the list empty. Entries that getString rejects are logged and skipped rather than ending
        // the loop.
        if (!(objectForKey == null || StringUtils.isEmpty(objectForKey.toString()) || !(objectForKey instanceof JSONArray))) {
            JSONArray jSONArray = (JSONArray) objectForKey;
            for (int i = 0; i < jSONArray.length(); i++) {
                try {
                    arrayList.add(jSONArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    public String getLoginUrl() {
        return getStringForKey("loginUrl");
    }

    public String getLogoutUrl() {
        return getStringForKey("logoutUrl");
    }

    public String getOtpUrl() {
        return getStringForKey("otpUrl");
    }

    public String getGoogleTokenUrl() {
        return getStringForKey("googleTokenUrl");
    }

    public String getPianoAppId() {
        // Returns an empty string when "piano" is not a JSON object or has no "appId".
        Object objectForKey = getObjectForKey("piano");
        if (objectForKey instanceof JSONObject) {
            try {
                return ((JSONObject) objectForKey).getString("appId");
            } catch (JSONException e) {
            }
        }
        return "";
    }

    public String getSyncUrl() {
        return getStringForKey("syncUrl");
    }

    public String getTransactionsUrl() {
        return getStringForKey("transactionsUrl");
    }

    @Override
    public AppAccountLogin setData(String jsonString) {
        AppAccountLogin data = (AppAccountLogin) super.setData(jsonString);
        Object objectForKey = getObjectForKey("forms");
        if (!(objectForKey == null || StringUtils.isEmpty(objectForKey.toString()) || !(objectForKey instanceof JSONArray))) {
            JSONArray jSONArray = (JSONArray) objectForKey;
            // The optional "oauth" object is shared by all forms. When it is absent, each form
            // keeps whatever client id and redirect URL it carries itself.
            Object objectForKey2 = getObjectForKey("oauth");
            JSONObject jSONObject = (objectForKey2 == null || StringUtils.isEmpty(objectForKey2.toString()) || !(objectForKey2 instanceof JSONObject)) ? null : (JSONObject) objectForKey2;
            for (int i = 0; i < jSONArray.length(); i++) {
                try {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    if (jSONObject != null) {
                        // If "oauth" exists but lacks either key, get throws JSONException and the
                        // catch skips this form, so no provider is registered for it.
                        jSONObject2.put("clientIdAndroid", jSONObject.get("clientIdAndroid"));
                        jSONObject2.put("redirectUrl", jSONObject.get("redirectUrl"));
                    }
                    LoginConfig loginConfig = (LoginConfig) new LoginConfig().setData(jSONObject2.toString());
                    // The map key comes from the parsed form's own type, so forms sharing a type
                    // overwrite each other.
                    this.providers.put(loginConfig.getType(), loginConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
