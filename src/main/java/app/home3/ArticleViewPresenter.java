/*
 * Starts a redemption through a BillingConnector for a given string and drives a BannerView's
 * loading state while it runs, acting as the connector's listener for the purchase result.
 * attachView and onResume must come before openUrl. onResume stores the context and attaches the
 * connector with this presenter as listener, and openUrl uses the view, that context and the
 * connector. destroy releases the connector and drops the context and view, so the presenter must
 * be resumed and attached again before it is reused.
 */
package app.home3;

import android.content.Context;
import android.view.ViewGroup;

import app.cydenex.template.BannerView;
import app.cydenex.template.BillingConnector;
import app.view.ReaderActions;
import com.ralsavia.reader.util.PPUtilities;

public class ArticleViewPresenter implements BasePresenter, BillingConnector.Listener {

    private final ReaderActions tracker;
    private Context context;
    BillingConnector billingConnector;
    private BannerView view;

    public ArticleViewPresenter(BillingConnector billingConnector, ReaderActions tracker) {
        this.billingConnector = billingConnector;
        this.tracker = tracker;
    }

    private void renderView() {
        // The banner's root view is cast to ViewGroup so focus is cleared and the keyboard hidden
        // before the spinner appears; this needs the context stored by onResume.
        PPUtilities.clearFocusAndHideKeyboard(context, (ViewGroup) view.getView());
        view.showLoading();
    }

    @Override
    public void onPurchaseSucceeded() {
        view.hideLoading2();
        view.showError();
    }

    public void attachView(BannerView view) {
        this.view = view;
    }

    public void trackPage(String page) {
        tracker.showToast(page);
    }

    @Override
    public void destroy() {
        if (billingConnector != null) {
            billingConnector.release();
            // Nulling the connector after release makes a second destroy skip the release call.
            billingConnector = null;
        }
        context = null;
        view = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void onPurchaseFailed() {
        view.hideLoading2();
    }

    public void openUrl(String url) {
        renderView();
        billingConnector.redeem(url);
    }

    @Override
    public void onResume(Context context) {
        this.context = context;
        billingConnector.attach(context, this);
    }

    public void logEvent(String category, String action, String label) {
        tracker.openUrl(category, action, label);
    }
}
