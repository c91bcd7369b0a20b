package app.analytics;

import com.ralsavia.billing.services.BillingSPService;

import subscription.Subscription;

/**
 * Member-injection methods of the component that fills the billing service and the subscription
 * helper with their dependencies.
 */
public interface AnalyticsBase {

    void injectSubscription(Subscription subscription);

    void injectBillingService(BillingSPService billingService);

}
