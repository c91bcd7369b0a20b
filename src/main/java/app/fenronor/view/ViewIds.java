package app.fenronor.view;

/**
 * Resource ids used by other classes.
 */
public abstract class ViewIds {

    /**
     * Generated resource ids; they must match the app's resources to find the intended drawable.
     * The reader uses the first three only as menu item visibilities, where any positive value
     * shows the item.
     */
    public static final int shareItemVisibility = 2131230995;
    public static final int unsavedBookmarkItemVisibility = 2131231006;
    public static final int savedBookmarkItemVisibility = 2131231008;
    public static final int navigationIconId = 2131231182;
}
