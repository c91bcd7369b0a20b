/*
 * Dependency injection provider that creates a new ResideMenuPresenter on each get call from nine
 * dependency providers. It calls each provider once per get, so their own scoping decides whether
 * instances are shared.
 */
package app.home3;

import javax.inject.Provider;
import app.transactions.TransactionStore;
import app.archive2.BillingReceiver;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.reader2.ResourceListInteractor;
import navigation.Navigator;

public final class ReaderProvider implements Provider<ResideMenuPresenter> {
  private final Provider<ResourceListInteractor> resourceListInteractor;
  private final Provider<Navigator> navigator;
  private final Provider<AppConfiguration> appConfiguration;
  private final Provider<LiveConfigurationListener> liveConfigurationListener;
  private final Provider<RestoreController> restoreController;
  private final Provider<TransactionStore> transactionStore;
  private final Provider<ArchiveOptionsPresenter> archiveOptionsPresenter;
  private final Provider<BillingReceiver> billingReceiver;
  private final Provider<SsoLoginHandler> ssoLoginHandler;

  /**
   * Only stores the providers; no dependency is requested until get, so building this provider has
   * no side effects.
   */
  public ReaderProvider(Provider<ResourceListInteractor> resourceListInteractor,
      Provider<Navigator> navigator,
      Provider<AppConfiguration> appConfiguration,
      Provider<LiveConfigurationListener> liveConfigurationListener,
      Provider<RestoreController> restoreController,
      Provider<TransactionStore> transactionStore,
      Provider<ArchiveOptionsPresenter> archiveOptionsPresenter,
      Provider<BillingReceiver> billingReceiver,
      Provider<SsoLoginHandler> ssoLoginHandler) {
    this.resourceListInteractor = resourceListInteractor;
    this.navigator = navigator;
    this.appConfiguration = appConfiguration;
    this.liveConfigurationListener = liveConfigurationListener;
    this.restoreController = restoreController;
    this.transactionStore = transactionStore;
    this.archiveOptionsPresenter = archiveOptionsPresenter;
    this.billingReceiver = billingReceiver;
    this.ssoLoginHandler = ssoLoginHandler;
  }

  /**
   * Static factory with the same effect as the constructor; the arguments must keep the same order
   * as the nine constructor parameters.
   */
  public static ReaderProvider create(
      Provider<ResourceListInteractor> resourceListInteractor,
      Provider<Navigator> navigator,
      Provider<AppConfiguration> appConfiguration,
      Provider<LiveConfigurationListener> liveConfigurationListener,
      Provider<RestoreController> restoreController,
      Provider<TransactionStore> transactionStore,
      Provider<ArchiveOptionsPresenter> archiveOptionsPresenter,
      Provider<BillingReceiver> billingReceiver,
      Provider<SsoLoginHandler> ssoLoginHandler) {
    return new ReaderProvider(resourceListInteractor, navigator, appConfiguration,
        liveConfigurationListener, restoreController, transactionStore, archiveOptionsPresenter,
        billingReceiver, ssoLoginHandler);
  }

  /**
   * Arguments are passed positionally, so they must stay in the ResideMenuPresenter constructor's
   * parameter order; swapping two providers of compatible types would still compile.
   */
  @Override public ResideMenuPresenter get() {
    return new ResideMenuPresenter(resourceListInteractor.get(), navigator.get(),
        appConfiguration.get(), liveConfigurationListener.get(), restoreController.get(),
        transactionStore.get(), archiveOptionsPresenter.get(), billingReceiver.get(),
        ssoLoginHandler.get());
  }
}
