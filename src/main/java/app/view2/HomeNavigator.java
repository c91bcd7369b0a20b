/*
 * Two callbacks, one for when an implementer is shown and one for when it is hidden.
 */
package app.view2;

public interface HomeNavigator {

    void onShow();

    void onHide();
}
