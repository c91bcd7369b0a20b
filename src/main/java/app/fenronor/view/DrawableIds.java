package app.fenronor.view;

/**
 * Resource id used by other classes.
 */
public abstract class DrawableIds {

    /**
     * Generated resource id; it must match the app's resources to find the intended menu.
     */
    public static final int readerMenuId = 2131558402;
}
