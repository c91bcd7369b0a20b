package app.cydenex.template;

import android.content.Context;

/**
 * Base interface for the application's views.
 */
public interface BaseView {
    /**
     * Every view in this package extends this interface and so must provide all four methods.
     */
    void showLoading();
    void showMessage(String message);
    Context getContext();
    void hideLoading2();
}
