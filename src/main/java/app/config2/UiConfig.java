package app.config2;

import com.ralsavia.reader.util.PPJsonDataObject;

/**
 * The ui block of AppConfiguration: the kind of navigation bar, the logos shown and the colours
 * read by key.
 */
public class UiConfig extends PPJsonDataObject {

    /**
     * How the main sections are reached: a tab bar, or a side menu.
     */
    public enum BarType {
        TABBAR,
        MENU;

        /**
         * True for the bar type that opens from the toolbar's navigation icon (the side menu).
         */
        public boolean isEnabled() {
            return this == MENU;
        }
    }

    /**
     * "barType" read case-insensitively; anything but "tabbar" means the side menu.
     */
    public BarType getBarType() {
        String value = getStringForKey("barType");
        return "tabbar".equalsIgnoreCase(value) ? BarType.TABBAR : BarType.MENU;
    }

    public boolean isPaywallHeaderLogoEnabled() {
        return getBooleanForKey("paywallHeaderLogo");
    }

    public boolean isPoweredByLogoEnabled() {
        return getBooleanForKey("poweredByLogo");
    }

    public String getStartupUrl() {
        return getStringForKey("startupUrl");
    }

    @Override
    public UiConfig setData(String jsonString) {
        return (UiConfig) super.setData(jsonString);
    }
}
