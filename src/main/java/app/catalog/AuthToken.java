/*
 * Caches the access token and its absolute expiry time in memory and mirrors both in the
 * "Ralsavia" preferences. setData takes the first entry of the response's "items" array and stores
 * its accessToken and expiresInSeconds. The getters go back to the preferences whenever the cached
 * value is empty or zero.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.util.PPJsonDataObject;

import app.telemetry.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide cache of the access token and its expiry, backed by the "Ralsavia" preferences.
 */
public class AuthToken extends PPJsonDataObject {
    private String authToken = "";
    private Context context;
    private long expirationToken = 0;
    private static AuthToken instance;

    private AuthToken(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the first context passed is the one kept.
     */
    public static AuthToken getInstance(Context context) {
        if (instance == null) {
            instance = new AuthToken(context);
        }
        return instance;
    }

    /**
     * An empty cache triggers a preference read, and the value read is written straight back
     * through saveAuthToken; when nothing is stored the result is "".
     */
    public String getAuthToken(){
        if(StringUtils.isEmpty(authToken)){
            SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            authToken = prefs.getString("AuthInfo.authToken", "");
            saveAuthToken(authToken);
        }
        return authToken;
    }

    /**
     * Zero means not loaded, so a stored zero, or no stored value at all, causes a preference read
     * on every call.
     */
    public long getExpirationToken(){
        if(expirationToken == 0){
            SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            expirationToken = prefs.getLong("AuthInfo.expirationToken", 0);
        }
        return expirationToken;
    }

    public String saveAuthToken(String authToken) {
        this.authToken =  authToken;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
        editor.putString("AuthInfo.authToken", this.authToken).apply();
        return authToken;
    }

    public void saveExpiration(long expiration) {
        // Turns a lifetime in seconds into an absolute time in milliseconds; for example, 3600 at
        // current time T gives T + 3,600,000.
        expirationToken = System.currentTimeMillis() + (expiration * 1000);
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
        editor.putLong("AuthInfo.expirationToken", expirationToken).apply();
    }

    @Override
    public AuthToken setData(String data) {
        AuthToken result = (AuthToken) super.setData(data);
        JSONArray items = (JSONArray) result.getObjectForKey("items");
        // A missing or empty items array leaves the cache untouched. A missing accessToken throws
        // before anything is saved. A missing expiresInSeconds throws after the token is already
        // saved, so the expiry keeps its old value.
        if(items != null && items.length() >0){
            try {
                JSONObject item = (JSONObject) items.get(0);
                saveAuthToken(item.getString("accessToken"));
                saveExpiration(item.getInt("expiresInSeconds"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
