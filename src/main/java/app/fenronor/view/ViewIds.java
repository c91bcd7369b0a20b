package app.fenronor.view;

/**
 * Resource ids used by other classes.
 */
public abstract class ViewIds {

    /**
     * Generated resource ids; they must match the app's resources to find the intended views.
     */
    public static final int closeButtonId = 2131230995;
    public static final int webViewId = 2131231006;
    public static final int progressBarId = 2131231008;
    public static final int navigationIconId = 2131231182;
}
