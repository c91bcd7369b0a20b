/*
 * Root of the parsed app configuration. setData parses the whole JSON, then turns each known
 * section key into its own typed config object, and most getters simply forward to those objects.
 * Coupons have two possible sources, "coupons" and "dpmPromoCodes", and setData picks one and tags
 * it with a PromoCodeType. Most getters dereference their section field directly, so they need
 * setData to have run on JSON containing that section. Null checks exist only in
 * isServerSideProcessingEnabled, getProcessUrl, isFreepassEnabled and getFreepassUrl.
 */
package app.config2;

import java.util.List;

import com.ralsavia.reader.util.PPJsonDataObject;

public class AppConfig extends PPJsonDataObject {
    /**
     * Each section field stays null until setData finds its key.
     */
    private AccountConfig device;
    private InAppPurchaseConfig inAppPurchase;
    private AppAccountLogin appAccountLogin;
    private RedeemConfig coupons;
    private AdoptionConfig adoption;
    private DatabaseConfig serverSideProcessing;
    private VoucherConfig freepass;

    public String getRegisterTransactionUrl() {
        return getStringForKey("registerTransactionUrl");
    }

    public String getRestoreTransactionUrl() {
        return getStringForKey("restoreTransactionUrl");
    }

    public String getBundlesUrl() {
        return getStringForKey("bundlesUrl");
    }

    public String getWarningTextFor(String type) {
        return this.appAccountLogin.getWarningTextFor(type);
    }

    public String getLogoutUrl() {
        return this.appAccountLogin.getLogoutUrl();
    }

    public String getDeviceEndpoint() {
        return this.device.getAppAccountUrl();
    }

    public String getSyncUrl() {
        return this.appAccountLogin.getSyncUrl();
    }

    public String getServerProcessingUrl() {
        return this.serverSideProcessing.getDatabaseUrl();
    }

    public String getPurchaseUrl() {
        return this.inAppPurchase.getPurchaseUrl();
    }

    public String getDeviceStatusUrl() {
        return this.device.getTransactionsUrl();
    }

    public String getPurchaseProductId() {
        return this.inAppPurchase.getProductId();
    }

    public boolean isAdoptionEnabled() {
        return this.adoption.isEnabled();
    }

    public boolean isPromoCodesEnabled() {
        return this.coupons.isEnabled();
    }

    public boolean isPromoCodeOnlyForLoggedUser() {
        return this.coupons.getOnlyForLoggedUser();
    }

    public boolean isInAppPurchaseEnabled() {
        return this.inAppPurchase.isEnabled();
    }

    public boolean isAppAccountLoginEnabled() {
        return this.appAccountLogin.isEnabled();
    }

    public boolean isServerSideProcessingEnabled() {
        DatabaseConfig databaseConfig = this.serverSideProcessing;
        // A missing serverSideProcessing section counts as disabled instead of failing.
        return databaseConfig != null ? databaseConfig.isEnabled() : false;
    }

    public Boolean isInAppPurchaseAvailable() {
        return this.inAppPurchase.isAvailable();
    }

    public Boolean isInAppPurchaseAllowed() {
        return this.inAppPurchase.isAllowed();
    }

    public String getAppAccountDeletionRequestUrl() {
        return this.appAccountLogin.getDeletionRequestUrl();
    }

    public String getAdoptionUrl() {
        return this.adoption.getUrl();
    }

    public String getAppAccountDeletionWarningText() {
        return this.appAccountLogin.getDeletionWarningText();
    }

    public LoginConfig getProvider(String type) {
        return this.appAccountLogin.getProvider(type);
    }

    public String getAppAccountLoginUrl() {
        return this.appAccountLogin.getLoginUrl();
    }

    public String getTransactionsUrl() {
        return this.appAccountLogin.getTransactionsUrl();
    }

    public String getProcessUrl() {
        // Yields an empty string unless processing is enabled and the section has "processUrl".
        // The enabled check runs first, which also guards the field against null.
        return isServerSideProcessingEnabled() && this.serverSideProcessing.hasKey("processUrl") ? this.serverSideProcessing.getStringForKey("processUrl") : "";
    }

    /**
     * Returns the type set during setData: DEFAULT for the "coupons" section, or DPM_PROMO_CODE
     * when "dpmPromoCodes" was chosen instead.
     */
    public PromoCodeType getPromoCodeType() {
        return this.coupons.getType();
    }

    public boolean isFreepassEnabled() {
        VoucherConfig voucherConfig = this.freepass;
        return voucherConfig != null && voucherConfig.isEnabled();
    }

    public String getFreepassUrl() {
        VoucherConfig voucherConfig = this.freepass;
        if (voucherConfig != null) {
            return voucherConfig.getRedeemUrl();
        }
        // A missing freepass section gives null here, while getProcessUrl returns an empty string
        // for its missing case.
        return null;
    }

    public List getEnabledAccountTypes() {
        return this.appAccountLogin.getEnabledTypes();
    }

    public String getOtpUrl() {
        return this.appAccountLogin.getOtpUrl();
    }

    public String getGoogleTokenUrl() {
        return this.appAccountLogin.getGoogleTokenUrl();
    }

    public String getPianoAppId() {
        return this.appAccountLogin.getPianoAppId();
    }

    public String getInAppPurchaseUrl() {
        return this.inAppPurchase.getUrl();
    }

    public String getPromoCodeUrl() {
        return this.coupons.getRedeemUrl();
    }

    public String getInAppPurchaseTag() {
        return this.inAppPurchase.getTag();
    }

    @Override
    public AppConfig setData(String jsonString) {
        // The base parse must come first, because every hasKey and getStringForKey call below
        // reads the data it stores.
        AppConfig data = (AppConfig) super.setData(jsonString);
        // Each section is re-serialized as a string and parsed by its own config class. A missing
        // key leaves the field as it was.
        if (hasKey("device")) {
            this.device = (AccountConfig) new AccountConfig().setData(getStringForKey("device"));
        }
        if (hasKey("inappPurchase")) {
            this.inAppPurchase = (InAppPurchaseConfig) new InAppPurchaseConfig().setData(getStringForKey("inappPurchase"));
        }
        if (hasKey("appAccountLogin")) {
            this.appAccountLogin = new AppAccountLogin().setData(getStringForKey("appAccountLogin"));
        }
        if (hasKey("coupons")) {
            this.coupons = (RedeemConfig) new RedeemConfig().setData(getStringForKey("coupons"));
            // The type tag is set after parsing so callers can tell which source the coupon config
            // came from.
            this.coupons.setType(PromoCodeType.DEFAULT);
        }
        // Snapshot of the "coupons" result, taken before the fallback below can replace it. Both
        // the fallback and the final selection test this snapshot.
        PPJsonDataObject existingCoupons = this.coupons;
        // Fallback: when "coupons" is missing or disabled and "dpmPromoCodes" exists, the DPM
        // section takes its place. For example, a coupons section with enabled false plus a
        // dpmPromoCodes section yields a DPM_PROMO_CODE config.
        if ((existingCoupons == null || !existingCoupons.isEnabled()) && hasKey("dpmPromoCodes")) {
            this.coupons = (RedeemConfig) new RedeemConfig().setData(getStringForKey("dpmPromoCodes"));
            this.coupons.setType(PromoCodeType.DPM_PROMO_CODE);
        }
        if (hasKey("adoption")) {
            this.adoption = (AdoptionConfig) new AdoptionConfig().setData(getStringForKey("adoption"));
        }
        if (hasKey("serverSideProcessing")) {
            this.serverSideProcessing = (DatabaseConfig) new DatabaseConfig().setData(getStringForKey("serverSideProcessing"));
        }
        if (hasKey("freepass")) {
            this.freepass = (VoucherConfig) new VoucherConfig().setData(getStringForKey("freepass"));
        }
        // Use dpmPromoCodes when coupons is absent or disabled, otherwise keep coupons
        RedeemConfig couponsConfig = new RedeemConfig();
        // Both candidates are built fresh from the raw sections regardless of the earlier result,
        // and the assignment below decides which one ends up in coupons.
        RedeemConfig dpmPromoCodesConfig = new RedeemConfig();
        if (hasKey("coupons")) {
            couponsConfig.setData(getStringForKey("coupons"));
            couponsConfig.setType(PromoCodeType.DEFAULT);
        }
        if (hasKey("dpmPromoCodes")) {
            dpmPromoCodesConfig.setData(getStringForKey("dpmPromoCodes"));
            dpmPromoCodesConfig.setType(PromoCodeType.DPM_PROMO_CODE);
        }
        // Uses the same rule and snapshot as the fallback above: DPM wins only when coupons was
        // absent or not enabled. Otherwise the "coupons" section is kept, and with neither key
        // nothing is assigned here.
        if (hasKey("dpmPromoCodes") && (existingCoupons == null || !existingCoupons.isEnabled()))
            coupons = dpmPromoCodesConfig;
        else if (hasKey("coupons"))
            coupons = couponsConfig;

        return data;
    }
}
