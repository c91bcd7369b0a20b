/*
 * Static setters that write collaborators straight into the package-private fields of a
 * SubscriptionPresenter. The presenter passes store, cache, repository and state to
 * SubscriptionLoader in attachBillingService, and uses analytics in purchaseProduct and
 * showProducts, so these must be set before those calls.
 */
package subscriptions;

import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.archive2.BillingReceiver;
import app.view.ReaderActions;
import app.reader2.ResourceListInteractor;

public abstract class PresenterInjector {
    public static void setAnalytics(SubscriptionPresenter presenter, ReaderActions analytics) {
        presenter.analytics = analytics;
    }

    public static void setState(SubscriptionPresenter presenter, AppConfiguration state) {
        presenter.state = state;
    }

    public static void setRepository(SubscriptionPresenter presenter, BillingReceiver repository) {
        presenter.repository = repository;
    }

    public static void setStore(SubscriptionPresenter presenter, ResourceListInteractor store) {
        presenter.store = store;
    }

    public static void setCache(SubscriptionPresenter presenter, TransactionStore cache) {
        presenter.cache = cache;
    }
}
