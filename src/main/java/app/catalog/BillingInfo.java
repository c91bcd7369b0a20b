/*
 * Takes a billing token from the first element of the response's "items" array and keeps it in a
 * field for getBillingToken.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingInfo extends PPJsonDataObject {
    private String billingToken;

    private void setBillingToken(String billingToken) {
        this.billingToken = billingToken;
    }

    public String getBillingToken(){
        return this.billingToken;
    }

    @Override
    public BillingInfo setData(String data) {
        BillingInfo dataInfo = (BillingInfo) super.setData(data);
        JSONArray items = (JSONArray) dataInfo.getObjectForKey("items");
        // Needs an "items" array in the payload. When the array is empty the token stays null; a
        // missing billingToken field gives "" through optString.
        if(items.length() > 0) {
            try {
                JSONObject item = (JSONObject) items.get(0);
                setBillingToken(item.optString("billingToken"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return dataInfo;
    }
}
