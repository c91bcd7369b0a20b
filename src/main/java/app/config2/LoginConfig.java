/*
 * Describes a login screen from a configuration JSON object: texts, URLs, a client id, a type and
 * a list of input fields. Each getter reads the JSON on every call. getFields builds a new list of
 * LoginField objects each time, so changes to the returned list do not affect the configuration.
 * The has methods report whether an optional text is non-empty.
 */
package app.config2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.telemetry.StringUtils;
import com.ralsavia.reader.util.PPJsonDataObject;

public class LoginConfig extends PPJsonDataObject {
    public List getFields() {
        List<LoginField> fields = new ArrayList();
        Object obj = getObjectForKey("fields");
        // A missing, empty or non-array fields value gives an empty list rather than null.
        if (obj == null || StringUtils.isEmpty(obj.toString()) || !(obj instanceof JSONArray)) {
            return fields;
        }
        JSONArray jArray = (JSONArray) obj;
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // Each element is turned back into a string so that setData can parse the field;
                // an element that is not a JSON object is logged and skipped.
                fields.add((LoginField) new LoginField().setData(new JSONObject(jArray.getJSONObject(i).toString()).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fields;
    }

    public String getClientIdAndroid() {
        return getStringForKey("clientIdAndroid");
    }

    public String getDescription() {
        return getStringForKey("description");
    }

    public String getDescriptionLogout() {
        return getStringForKey("descriptionLogout");
    }

    public String getDeletionWarningText() {
        return getStringForKey("deletionWarningText");
    }

    public String getForgotPasswordText() {
        return getStringForKey("forgotPasswordText");
    }

    public boolean hasForgotPasswordText() {
        return !StringUtils.isEmpty(getStringForKey("forgotPasswordText"));
    }

    public String getForgotPasswordUrl() {
        return getStringForKey("forgotPasswordUrl");
    }

    public boolean hasRegisterText() {
        return !StringUtils.isEmpty(getStringForKey("registerText"));
    }

    public String getRedirectUrl() {
        return getStringForKey("redirectUrl");
    }

    public String getRegisterText() {
        return getStringForKey("registerText");
    }

    public String getRegisterUrl() {
        return getStringForKey("registerUrl");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getType() {
        return getStringForKey("type");
    }

    public String getLoginUrl() {
        return getStringForKey("loginUrl");
    }

    /**
     * As an inner class, each field keeps a reference to the LoginConfig that built it, while its
     * getters read only the field's own JSON.
     */
    public class LoginField extends PPJsonDataObject {
        public LoginField() {
        }

        public String getLabel() {
            return getStringForKey("label");
        }

        public String getPlaceholder() {
            return getStringForKey("placeholder");
        }

        public String getName() {
            return getStringForKey("name");
        }

        public String getType() {
            return getStringForKey("type");
        }
    }
}
