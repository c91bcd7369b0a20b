/*
 * View contract that adds error messages and access to the hosting Activity.
 */
package app.cydenex.template;

import android.app.Activity;

public interface ActivityView extends BaseView {
    void showError(String message);
    Activity getActivity();
}
