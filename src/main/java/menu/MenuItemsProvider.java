package menu;

import app.config2.AppConfiguration;
import app.config2.MenuItemList;

import java.util.ArrayList;

/**
 * The main menu entries of the configuration, as they were when the provider was built; a new
 * provider is needed to see a changed configuration.
 */
public class MenuItemsProvider {

    private final AppConfiguration configuration;
    private final ArrayList items;

    public MenuItemsProvider(AppConfiguration configuration) {
        this.configuration = configuration;
        MenuItemList menu = configuration.getMenuConfig();
        // A configuration without a menu section gives an empty menu.
        this.items = menu != null && menu.getItems() != null
                ? new ArrayList(menu.getItems())
                : new ArrayList();
    }

    /** The top-level menu entries (MenuItem2), in configuration order. */
    public ArrayList getItems() {
        return items;
    }

    /** Restoring purchases is offered only when billing and restore are both enabled. */
    public boolean canRestorePurchases() {
        return configuration.isBillingEnabledFlag()
                && Boolean.TRUE.equals(configuration.isInAppPurchaseAvailable());
    }
}
