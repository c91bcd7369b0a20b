package app.cydenex.template;

/**
 * A BaseView that can also be dismissed.
 */
public interface Refreshable extends BaseView {

    void dismiss();
}
