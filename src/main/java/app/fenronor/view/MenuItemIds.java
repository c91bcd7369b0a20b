package app.fenronor.view;

/**
 * Resource id used by other classes.
 */
public abstract class MenuItemIds {

    /**
     * Generated resource id; it must match the app's resources to find the intended menu item.
     */
    public static final int menuItemId = 2131361836;
}
