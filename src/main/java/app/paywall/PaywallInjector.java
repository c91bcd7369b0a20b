package app.paywall;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.view.ReaderActions;

/**
 * Static setters that fill the fields of a PaywallIssueView. Each name is kept as it stands, and
 * the field it writes does not always match that name.
 */
public abstract class PaywallInjector {

    /**
     * Stores the given ReaderActions in the view's analytics field.
     */
    public static void setPurchaseService(PaywallIssueView issueView, ReaderActions purchaseService) {
        issueView.analytics = purchaseService;
    }

    /**
     * Stores the given AppConfiguration in the view's configuration field.
     */
    public static void setAnalytics(PaywallIssueView issueView, AppConfiguration analytics) {
        issueView.configuration = analytics;
    }

    public static void setModel(PaywallIssueView issueView, LiveConfigurationListener liveConfigurationListener) {
        issueView.liveConfigurationListener = liveConfigurationListener;
    }

}
