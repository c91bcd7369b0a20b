/*
 * Gives the redeem URL and logged-user flag from JSON, plus a promo code type held on the object
 * itself that starts as DEFAULT.
 */
package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

public class RedeemConfig extends PPJsonDataObject {
    public PromoCodeType type = PromoCodeType.DEFAULT;

    public PromoCodeType getType() {
        return this.type;
    }

    public void setType(PromoCodeType promoCodeType) {
        this.type = promoCodeType;
    }

    public Boolean getOnlyForLoggedUser() {
        return getBooleanForKey("onlyForLoggedUser");
    }

    public String getRedeemUrl() {
        return getStringForKey("redeemUrl");
    }
}
