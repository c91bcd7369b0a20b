package app.tracking;

import com.ralsavia.reader.util.PPJsonDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics block of the app configuration, and the set-up of the page-view tracker (the
 * domains hits go to and the site they are filed under), made with {@link Builder}.
 */
public class AnalyticsConfig extends PPJsonDataObject {

    private List domains = new ArrayList();
    private String siteId;
    private boolean automaticSetup;

    @Override
    public AnalyticsConfig setData(String jsonString) {
        return (AnalyticsConfig) super.setData(jsonString);
    }

    public List getDomains() {
        return domains;
    }

    public String getSiteId() {
        return siteId;
    }

    public boolean isAutomaticSetup() {
        return automaticSetup;
    }

    /** Whether the analytics service is active. */
    public boolean isActive() {
        return getBooleanForKey("active");
    }

    public String getKey() {
        return getStringForKey("key");
    }

    public String getKeyF() {
        return getStringForKey("keyF");
    }

    public String getKeyA() {
        return getStringForKey("keyA");
    }

    public String getKeyB() {
        return getStringForKey("keyB");
    }

    public String getKeyC() {
        return getStringForKey("keyC");
    }

    public String getKeyD() {
        return getStringForKey("keyD");
    }

    public String getKeyE() {
        return getStringForKey("keyE");
    }

    /** Builds the set-up of the page-view tracker. */
    public static class Builder {

        private final List domains;
        private final String siteId;
        private boolean automaticSetup;

        public Builder(List domains, String siteId) {
            this.domains = domains != null ? domains : new ArrayList();
            this.siteId = siteId;
        }

        /** Asks the manager to send its set-up hit as soon as it is initialised. */
        public Builder setup() {
            this.automaticSetup = true;
            return this;
        }

        public AnalyticsConfig build() {
            AnalyticsConfig config = new AnalyticsConfig();
            config.domains = new ArrayList(domains);
            config.siteId = siteId;
            config.automaticSetup = automaticSetup;
            return config;
        }
    }
}
