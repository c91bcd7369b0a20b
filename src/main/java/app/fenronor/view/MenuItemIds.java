package app.fenronor.view;

/**
 * Resource id used by other classes.
 */
public abstract class MenuItemIds {

    /**
     * Generated resource id; it must match the app's resources to find the intended integer.
     */
    public static final int thumbnailGridColumnsId = 2131361836;
}
