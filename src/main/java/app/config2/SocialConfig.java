/*
 * Parses a social sign-in configuration and builds its two optional nested objects in setData. The
 * client id and redirect URL getters read the object built from the google key, so setData must
 * first have run on JSON that holds that key.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public class SocialConfig extends PPJsonDataObject {
    private FacebookConfig facebook;
    private ReaderCallbacks google;

    public String getGoogleClientId() {
        return this.google.getClientId();
    }

    public String getGoogleRedirectUrl() {
        return this.google.getRedirectUrl();
    }

    @Override
    public SocialConfig setData(String jsonString) {
        SocialConfig maybeConfig = (SocialConfig) super.setData(jsonString);
        if (hasKey("facebook")) {
            this.facebook = (FacebookConfig) new FacebookConfig().setData(getStringForKey("facebook"));
        }
        if (hasKey("google")) {
            this.google = (ReaderCallbacks) new ReaderCallbacks().setData(getStringForKey("google"));
        }
        return maybeConfig;
    }
}
