package app.fenronor.view;

/**
 * Resource id used by other classes.
 */
public abstract class DrawableIds {

    /**
     * Generated resource id; it must match the app's resources to find the intended drawable.
     */
    public static final int drawableId = 2131558402;
}
