/*
 * Fills a BillingSPService's setter-injected members from an AppComponent2. A caller gets a
 * Builder, supplies the app component and calls build. injectBillingService then reads five values
 * from that component and passes each to a static setter on BillingSPServiceInjector. The app
 * component is the only state and is fixed at construction.
 */
package app.inject;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceInjector;
import dagger.internal.Preconditions;

/**
 * Member-injection component for the billing service. All values come from
 * appComponent at the moment of injection.
 */
public final class BillingServiceInjector implements AnalyticsComponent {
  /**
   * Never null, because only build reaches the private constructor, and build checks this value
   * first.
   */
  private final AppComponent2 appComponent;

  private BillingServiceInjector(AppComponent2 appComponent) {
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Setters run in the written order. If a getter returns null, checkNotNull throws
   * NullPointerException and the earlier setters stay applied, so the service is left partly
   * filled. The subscription manager slot receives getAppConfiguration and the billing helper slot
   * receives getApiService.
   */
  private BillingSPService injectBillingServiceImpl(BillingSPService instance) {
    BillingSPServiceInjector.setTransactionManager(instance, Preconditions.checkNotNull(
        appComponent.getTransactionStore(), 
        "Cannot return null from a non-@Nullable component method"));
    BillingSPServiceInjector.setReporter(instance, Preconditions.checkNotNull(
        appComponent.getReaderActions(), 
        "Cannot return null from a non-@Nullable component method"));
    BillingSPServiceInjector.setExecutor(instance, Preconditions.checkNotNull(
        appComponent.getExecutor(), 
        "Cannot return null from a non-@Nullable component method"));
    BillingSPServiceInjector.setSubscriptionManager(instance, Preconditions.checkNotNull(
        appComponent.getAppConfiguration(), 
        "Cannot return null from a non-@Nullable component method"));
    BillingSPServiceInjector.setBillingHelper(instance, Preconditions.checkNotNull(
        appComponent.getApiService(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectBillingService(BillingSPService billingService) {
    injectBillingServiceImpl(billingService);
  }

  public static final class Builder {
    private AppComponent2 appComponent;

    private Builder() {
    }

    public AnalyticsComponent build() {
      // Throws IllegalStateException if appComponent was never called.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent2.class);
      return new BillingServiceInjector(appComponent);
    }

    public Builder appComponent(AppComponent2 appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
