package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The advertising block of AppConfiguration: banner and interstitial ads, the sponsor logo shown
 * on the splash screen and the ad slots. isEnabled comes from PPJsonDataObject.
 */
public class AdvertisingConfig extends PPJsonDataObject {

    public boolean isActive() {
        return getBooleanForKey("active");
    }

    public boolean isBannerEnabled() {
        return getBooleanForKey("bannerEnabled");
    }

    public String getBannerUrl() {
        return getStringForKey("bannerUrl");
    }

    public boolean isInterstitialEnabled() {
        return getBooleanForKey("interstitialEnabled");
    }

    public String getInterstitialUrl() {
        return getStringForKey("interstitialUrl");
    }

    public String getInterstitialRefresh() {
        return getStringForKey("interstitialRefresh");
    }

    public String getSponsorLogoUrl() {
        return getStringForKey("sponsorLogoUrl");
    }

    /**
     * The user settings of the advertising block ("userSettings"), which the featured-article
     * pages receive as advUrl.
     */
    public String getUserSettings() {
        return getStringForKey("userSettings");
    }

    /**
     * The "slots" array as strings; empty when the key is absent or not an array.
     */
    public ArrayList getSlots() {
        ArrayList slots = new ArrayList();
        Object value = getObjectForKey("slots");
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                try {
                    slots.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return slots;
    }

    @Override
    public AdvertisingConfig setData(String jsonString) {
        return (AdvertisingConfig) super.setData(jsonString);
    }
}
