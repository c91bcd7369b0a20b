package app.config2;

import app.telemetry.StringUtils;
import com.ralsavia.reader.util.PPJsonDataObject;

public class LegalConfig extends PPJsonDataObject {
    /**
     * Unused: getUrl uses the literal key.
     */
    private final String urlKey = "url";

    public String getPrivacyPolicyUrl() {
        return getStringForKey("privacyPolicyUrl");
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    public String getTermsAndConditionsUrl() {
        return getStringForKey("termsAndConditionsUrl");
    }

    public boolean hasPrivacyPolicy() {
        // An empty URL counts as having no policy.
        return !StringUtils.isEmpty(getPrivacyPolicyUrl());
    }

    public boolean hasTermsAndConditions() {
        return !StringUtils.isEmpty(getTermsAndConditionsUrl());
    }
}
