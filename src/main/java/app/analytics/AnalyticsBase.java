package app.analytics;

import com.ralsavia.billing.services.BillingSPService;

/**
 * Member-injection method of the component that fills the billing service with its dependencies.
 */
public interface AnalyticsBase {

    void injectBillingService(BillingSPService billingService);

}
