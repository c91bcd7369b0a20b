/*
 * Response holding a one-time OAuth code, read as a string from the "appOauthOtp" key.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

public class AppOauthOtp extends PPJsonDataObject {
    @Override
    public AppOauthOtp setData(String data) {
        return (AppOauthOtp) super.setData(data);

    }
    public String  getAppOauthOtp(){
        return (String) getObjectForKey("appOauthOtp");
    }
}
