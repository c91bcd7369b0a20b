/*
 * Paged response listing device and bundle pairs; isWhitelisted reports whether a given pair
 * appears in its items.
 */
package app.catalog;

import logging.Logger;
import app.telemetry.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Whitelist extends PagedFeed {

    /**
     * Returns true at the first item whose deviceId and bundleId both match, since the loop stops
     * there at once; an item lacking either key throws JSONException.
     */
    private boolean matchesWhitelist(String deviceId, String bundleId, JSONArray items) throws JSONException {
        boolean result = false;
        for(int i=0; i< items.length(); i++){
            JSONObject item = items.getJSONObject(i);
            if ( StringUtils.isEqual(deviceId, item.getString("deviceId")) &&
                ( StringUtils.isEqual(bundleId, item.getString("bundleId")))){
                result = true;
            }else{
                result = false;
            }
            if(result){
                break;
            }
        }
        return result;
    }

    public boolean isWhitelisted(String deviceId, String bundleId) {
        // "totalItems" must parse as an integer; a NumberFormatException from parseInt is not
        // caught here.
        int totalItems = Integer.parseInt(getStringForKey("totalItems"));
        boolean hasItems = false;
        boolean valid = true;
        if(totalItems > 0){
            hasItems = true;
        }

        try {
            if(hasItems){
                valid = matchesWhitelist(deviceId, bundleId, getDataAsJsonObject().getJSONArray("items"));
            }
        } catch (JSONException e) {
            valid =  false;
            Logger.warn("Exception checking for whitelist " + e.getMessage());
        }

        // True only when totalItems is positive and some item matches: totalItems "0" gives false
        // even if items are present, and a JSON error gives false with a warning.
        return hasItems && valid;

    }
}
