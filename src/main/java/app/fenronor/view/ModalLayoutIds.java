package app.fenronor.view;

/**
 * Resource id used by other classes.
 */
public abstract class ModalLayoutIds {

    /**
     * Generated resource id; it must match the value in the app's resources or the lookup finds
     * the wrong colour.
     */
    public static final int navigationIconTintColorId = 2131099911;
}
