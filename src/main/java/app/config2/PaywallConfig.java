/*
 * Reads paywall settings from a configuration JSON object. setData parses the whole object and
 * then builds a nested strings object from its strings value. The title and description getters
 * delegate to that object, so setData must run before they are called. getItems maps the
 * configured action keys to PaywallAction values, and two display flags default to true.
 */
package app.config2;

import java.util.ArrayList;

import com.ralsavia.reader.util.PPJsonDataObject;

public class PaywallConfig extends PPJsonDataObject {
    /**
     * Assigned only in setData, which must run before any title or description getter is called.
     */
    private PaywallStrings strings;

    public enum PaywallAction {
        LOGIN,
        REGISTRATION,
        SUBSCRIPTIONS,
        BUY;

        /**
         * Maps an action key to its action, so sp_paywall_buy gives BUY. Any other key gives null,
         * and a null key throws because a switch on a String dereferences it.
         */
        public static PaywallAction fromKey(String key) {
            switch (key) {
                case "sp_paywall_buy":
                    return BUY;
                case "sp_paywall_login":
                    return LOGIN;
                case "sp_paywall_subscription":
                    return SUBSCRIPTIONS;
                case "sp_paywall_registration":
                    return REGISTRATION;
                default:
                    return null;
            }
        }
    }

    public String getBundleSectionTitle() {
        // A missing bundle section title becomes the empty string, while login and registration
        // texts are returned as read.
        if (this.strings.getBundleSectionTitle() == null) {
            return "";
        }
        return this.strings.getBundleSectionTitle();
    }

    public String getBundleTitle() {
        if (this.strings.getBundleTitle() == null) {
            return "";
        }
        return this.strings.getBundleTitle();
    }

    public String getLoginDescription() {
        return this.strings.getLoginDescription();
    }

    public String getLoginTitle() {
        return this.strings.getLoginTitle();
    }

    public String getRegistrationDescription() {
        return this.strings.getRegistrationDescription();
    }

    public String getRegistrationTitle() {
        return this.strings.getRegistrationTitle();
    }

    public ArrayList getItems() {
        ArrayList arrayList;
        // getItemsStringsArray is inherited; when it returns null, this method returns null rather
        // than an empty list.
        String[] itemsStringsArray = getItemsStringsArray();
        if (itemsStringsArray != null) {
            ArrayList arrayList2 = new ArrayList(itemsStringsArray.length);
            for (String str : itemsStringsArray) {
                PaywallAction fromKey = PaywallAction.fromKey(str);
                // Unknown keys are dropped, so ["sp_paywall_login", "other"] yields a one-element
                // list holding LOGIN.
                if (fromKey != null) {
                    arrayList2.add(fromKey);
                }
            }
            arrayList = arrayList2;
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    boolean isShowsBundlesProductsName() {
        if (hasKey("showsBundlesProductsName")) {
            try {
                // A value that is present but not a Boolean is logged and falls back to the
                // default of true.
                return ((Boolean) getObjectForKey("showsBundlesProductsName")).booleanValue();
            } catch (ClassCastException e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

    boolean isShowsSubscriptionsExpirationDate() {
        if (hasKey("showsSubscriptionsExpirationDate")) {
            try {
                return ((Boolean) getObjectForKey("showsSubscriptionsExpirationDate")).booleanValue();
            } catch (ClassCastException e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public PaywallConfig setData(String jsonString) {
        PaywallConfig maybeConfig = (PaywallConfig) super.setData(jsonString);
        // The strings value is parsed as its own JSON text, and the wrapper is stored on this
        // instance.
        this.strings = (PaywallStrings) new PaywallStrings().setData(maybeConfig.getStringForKey("strings"));
        return maybeConfig;
    }

    /**
     * Holds the key names used by the paywall text getters; each getter reads from the wrapper
     * that setData stored in the outer field, which is this same object once assigned.
     */
    private class PaywallStrings extends PPJsonDataObject {
        private String bundleSectionTitleKey = "bundleSectionTitle";
        private String bundleTitleKey = "bundleTitle";
        private String loginDescriptionKey = "loginDescription";
        private String loginTitleKey = "loginTitle";
        private String registrationDescriptionKey = "registrationDescription";
        private String registrationTitleKey = "registrationTitle";

        // Values are read through the outer config's strings object.
        public String getBundleSectionTitle() {
            return PaywallConfig.this.strings.getStringForKey(this.bundleSectionTitleKey);
        }

        public String getBundleTitle() {
            return PaywallConfig.this.strings.getStringForKey(this.bundleTitleKey);
        }

        public String getLoginDescription() {
            return PaywallConfig.this.strings.getStringForKey(this.loginDescriptionKey);
        }

        public String getLoginTitle() {
            return PaywallConfig.this.strings.getStringForKey(this.loginTitleKey);
        }

        public String getRegistrationDescription() {
            return PaywallConfig.this.strings.getStringForKey(this.registrationDescriptionKey);
        }

        public String getRegistrationTitle() {
            return PaywallConfig.this.strings.getStringForKey(this.registrationTitleKey);
        }
    }
}
