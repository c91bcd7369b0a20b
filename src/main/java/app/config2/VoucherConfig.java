/*
 * Gives the redeem URL and an enabled flag that is true only when the enabled value reads "true",
 * ignoring case.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public final class VoucherConfig extends PPJsonDataObject {
    public final String getRedeemUrl() {
        return getStringForKey("redeemUrl");
    }

    @Override
    public boolean isEnabled() {
        return Boolean.parseBoolean(getStringForKey("enabled"));
    }
}
