package app.paywall;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.view.ReaderActions;

/**
 * Static setters that fill the fields of a PaywallIssueView, each named after the field it writes.
 */
public abstract class PaywallInjector {

    /**
     * Stores the given ReaderActions in the view's analytics field.
     */
    public static void setAnalytics(PaywallIssueView issueView, ReaderActions analytics) {
        issueView.analytics = analytics;
    }

    /**
     * Stores the given AppConfiguration in the view's configuration field.
     */
    public static void setConfiguration(PaywallIssueView issueView, AppConfiguration configuration) {
        issueView.configuration = configuration;
    }

    public static void setLiveConfigurationListener(PaywallIssueView issueView, LiveConfigurationListener liveConfigurationListener) {
        issueView.liveConfigurationListener = liveConfigurationListener;
    }

}
