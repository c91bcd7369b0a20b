/*
 * Wraps one account's JSON and reads its fields, parsing the profile sub-object and the devices
 * list again on every call rather than caching them. The profile getters go through getProfile and
 * fall back to an empty string. The per-device expiry is found by matching the current device id
 * against the devices array. The adoption flag is kept in two places: getAdoption reads it from
 * the JSON, while readAdoptionPreference, clearAdoption and disableAdoption use one key in the
 * shared "Ralsavia" preferences.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.reader.util.PPJsonDataObject;

import app.deviceid.DeviceInfo;
import app.telemetry.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account record parsed from JSON; equality depends only on the ralsaviaId, so two records with
 * different profiles but the same id compare equal.
 */
public class AppAccount extends PPJsonDataObject {

    /**
     * Key of the SSO session token inside the account JSON; getSsoSessionToken checks it with
     * hasKey before reading it.
     */
    private final String sessionTokenKey = "SSOSessionToken";

    /**
     * The "devices" value is stored as a JSON string, so it is parsed here on each call; any
     * parsing failure gives an empty array, so callers see no devices instead of an exception.
     */
    private JSONArray loadDevices(){
        String devicesString = getStringForKey("devices");
        JSONArray devices;
        try{
            devices = new JSONArray(devicesString);
        }catch (Exception e){
            e.printStackTrace();
            devices = new JSONArray();
        }
        return devices;
    }

    /**
     * Walks the devices and stops at the first entry whose deviceId equals the given id; with no
     * match, or on a JSON error, the fixed default set before the loop is returned.
     */
    private String loginExpiryDateFor(String deviceId) {
        String expiry = "1970-01-01 00:00:00";
        try{
            JSONArray devices = loadDevices();
            JSONObject device;
            for(int i = 0; i<devices.length(); i++){
                device = (JSONObject) devices.get(i);
                if(device.get("deviceId").equals(deviceId)){
                    // A matched device whose expiry is missing or JSON null gets the second fixed
                    // default, not the no-match one.
                    if(device.get("loginExpiryDate") != null && device.get("loginExpiryDate") != JSONObject.NULL){
                        expiry = (String)device.get("loginExpiryDate");
                    }else{
                        expiry = "2030-01-01 00:00:00";
                    }
                    break;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return expiry;
    }

    /**
     * An absent profile and one whose string form is "null" (as JSONObject.NULL prints) are
     * treated alike and give null, so the getters below fall back to "".
     */
    private JSONObject getProfile(){
        Object profile = getObjectForKey("profile");
        if ((profile != null) && !StringUtils.isEqual("null", profile.toString())){
            return (JSONObject) profile;
        }else{
            return null;
        }
    }

    /**
     * Equality rests only on ralsaviaId, compared with StringUtils.isEqual, and needs the exact
     * same runtime class, so a subclass instance never equals an AppAccount.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;
        else {
            AppAccount appAccount = (AppAccount) obj;
            return StringUtils.isEqual(this.getRalsaviaId(), appAccount.getRalsaviaId());
        }
    }

    @Override
    public AppAccount setData(String data) {
        return (AppAccount) super.setData(data);
    }

    public Boolean getAdoption() {
        return getBooleanForKey("adoption");
    }

    /**
     * Reads the shared "Ralsavia" preferences and defaults to true when the flag was never written
     * or has been cleared.
     */
    public Boolean readAdoptionPreference(@NonNull Context context) {
        return context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getBoolean("AppAccount.Adoption", true);
    }

    public String getEmail() {
        JSONObject profile = getProfile();
        // optString gives "" for a missing key, and a stored literal "null" is also turned into
        // "", so callers never receive the text "null".
        if ((profile != null) && !StringUtils.isEqual("null", profile.optString("email"))){
            return profile.optString("email");
        }else{
            return "";
        }
    }

    public String getName() {
        JSONObject profile = getProfile();
        if ((profile != null) && !StringUtils.isEqual("null", profile.optString("name"))){
            return profile.optString("name");
        }else{
            return "";
        }
    }

    /**
     * The context argument is not read; the expiry is looked up for the id that the DeviceInfo
     * singleton reports.
     */
    public String getLoginExpiryDate(Context context) {
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        return loginExpiryDateFor(deviceId);
    }

    public String getLastName() {
        JSONObject profile = getProfile();
        if ((profile != null) && !StringUtils.isEqual("null", profile.optString("lastName"))){
            return profile.optString("lastName");
        }else{
            return "";
        }
    }

    public String getLoginUserId() {
        return getStringForKey("loginUserId");
    }

    public String getRalsaviaId() {
        return getStringForKey("ralsaviaId");
    }

    public String getPicture() {
        JSONObject profile = getProfile();
        // Unlike the email and name getters, a literal "null" picture value is returned as it is.
        if(profile != null){
            return profile.optString("picture");
        }else{
            return "";
        }
    }

    public String getSsoSessionToken() {
        if(hasKey(sessionTokenKey)){
            return getStringForKey(sessionTokenKey);
        }else{
            return "";
        }
    }

    public String getType() {
        return getStringForKey("type");
    }

    public String getLoginUserTrackingId() {
        return getStringForKey("loginUserTrackingId");
    }

    /**
     * True only for a non-null, non-empty ralsaviaId.
     */
    public boolean hasRalsaviaId() {
        boolean hasRalsaviaId = false;
        if (getRalsaviaId() != null){
            if (!StringUtils.isEmpty(getRalsaviaId())) {
                hasRalsaviaId = true;
            }
        }
        return hasRalsaviaId;
    }

    public void clearAdoption(@NonNull Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
        // Removing the key, rather than writing true, makes readAdoptionPreference fall back to
        // its default of true; apply() writes asynchronously.
        editor.remove("AppAccount.Adoption");
        editor.apply();
    }

    public void disableAdoption(@NonNull Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
        // Writes false explicitly, so readAdoptionPreference stops returning its true default.
        editor.putBoolean("AppAccount.Adoption", false);
        editor.apply();
    }
}
