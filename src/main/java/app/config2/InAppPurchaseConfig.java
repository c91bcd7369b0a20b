package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * The inappPurchase block of AppConfig; isEnabled comes from PPJsonDataObject.
 */
public class InAppPurchaseConfig extends PPJsonDataObject {
    public String getPurchaseUrl() {
        return getStringForKey("purchaseUrl");
    }

    public String getProductId() {
        return getStringForKey("productId");
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    public String getTag() {
        return getStringForKey("tag");
    }

    /**
     * An absent "available" key reads as false.
     */
    public Boolean isAvailable() {
        return getBooleanForKey("available");
    }

    public Boolean isAllowed() {
        return getBooleanForKey("allowed");
    }
}
