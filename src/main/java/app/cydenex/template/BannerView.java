/*
 * View contract that exposes a banner's root View and an error display that takes no arguments.
 */
package app.cydenex.template;

import android.view.View;

public interface BannerView extends BaseView {
    View getView();

    void showError();
}
