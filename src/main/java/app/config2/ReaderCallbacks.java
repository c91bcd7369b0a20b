package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * The google block of SocialConfig: the sign-in client id and its redirect URL.
 */
public class ReaderCallbacks extends PPJsonDataObject {
    public String getClientId() {
        return getStringForKey("clientId");
    }

    public String getRedirectUrl() {
        return getStringForKey("redirectUrl");
    }
}
