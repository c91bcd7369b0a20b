package app.cydenex.template;

/**
 * A BaseView that can also be dismissed.
 */
public interface Refreshable extends BaseView {

    void dismiss();

    /** The form was accepted: the view goes on to what it was opened for, then closes. */
    void onAdoptionCompleted();
}
