/*
 * Wraps the top-level app configuration JSON and exposes project, token, URL and flag values by
 * key. Parsing goes through setData, which also builds the nested deep-linking object, so
 * getDeepLinkingScheme relies on setData having run on JSON that holds that key. A project id set
 * through setProjectIdOverride takes precedence over the JSON value.
 */
package app.config2;

import app.telemetry.StringUtils;
import com.ralsavia.reader.util.PPJsonDataObject;

public class AppConfig2 extends PPJsonDataObject {
    private SchemeConfig deepLinking;
    private String projectIdOverride;
    private String bundleIdOverride;

    @Override
    public AppConfig2 setData(String jsonString) {
        // The inherited parse runs first so that hasKey and getStringForKey below see the new
        // JSON.
        AppConfig2 maybeConfig = (AppConfig2) super.setData(jsonString);
        if (hasKey("deepLinking")) {
            String deepLinkingConfig = getStringForKey("deepLinking");
            this.deepLinking = (SchemeConfig) new SchemeConfig().setData(deepLinkingConfig);
        }
        return maybeConfig;
    }

    String getDeepLinkingScheme() {
        return this.deepLinking.getDefaultScheme();
    }

    public String getProjectId() {
        String projectId = this.projectIdOverride;
        // When StringUtils.isEmpty rejects the override, the projectId key from the JSON is used
        // instead.
        if (StringUtils.isEmpty(projectId)) {
            return getStringForKey("projectId");
        }
        return projectId;
    }

    String getApiTokens() {
        return getStringForKey("apiTokens");
    }

    boolean isAppPreviewer() {
        Object isAppPreviewer = getObjectForKey("isAppPreviewer");
        // A missing flag reads as false; a present value must be a Boolean for the cast to
        // succeed.
        return isAppPreviewer != null && ((Boolean) isAppPreviewer).booleanValue();
    }

    String getConfigurationUrl() {
        return getStringForKey("configurationUrl");
    }

    String getSessionTokenRequestUrl() {
        return getStringForKey("sessionTokenRequestUrl");
    }

    String getSessionTokenRevokeUrl() {
        return getStringForKey("sessionTokenRevokeUrl");
    }

    String getOneSignalAppId() {
        return getStringForKey("oneSignalAppId");
    }

    void setBundleIdOverride(String bundleIdOverride) {
        this.bundleIdOverride = bundleIdOverride;
    }

    public void setProjectIdOverride(String projectIdOverride) {
        this.projectIdOverride = projectIdOverride;
    }
}
