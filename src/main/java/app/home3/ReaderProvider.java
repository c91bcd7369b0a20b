package app.home3;

import bg.a_2;
import app.transactions.TransactionStore;
import app.archive2.BillingReceiver;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.reader2.ResourceListInteractor;
import navigation.Navigator;

/**
 * Builds a new ResideMenuPresenter on every get(); nothing is cached.
 */
public final class ReaderProvider implements a_2<ResideMenuPresenter> {
  private final a_2<ResourceListInteractor> resourceListInteractor;
  private final a_2<Navigator> navigator;
  private final a_2<AppConfiguration> appConfiguration;
  private final a_2<LiveConfigurationListener> liveConfigurationListener;
  private final a_2<RestoreController> restoreController;
  private final a_2<TransactionStore> transactionStore;
  private final a_2<ArchiveOptionsPresenter> archiveOptionsPresenter;
  private final a_2<BillingReceiver> billingReceiver;
  private final a_2<SsoLoginHandler> ssoLoginHandler;

  /**
   * Stores the nine providers unresolved; none is called until get().
   */
  public ReaderProvider(a_2<ResourceListInteractor> resourceListInteractor,
      a_2<Navigator> navigator,
      a_2<AppConfiguration> appConfiguration,
      a_2<LiveConfigurationListener> liveConfigurationListener,
      a_2<RestoreController> restoreController,
      a_2<TransactionStore> transactionStore,
      a_2<ArchiveOptionsPresenter> archiveOptionsPresenter,
      a_2<BillingReceiver> billingReceiver,
      a_2<SsoLoginHandler> ssoLoginHandler) {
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
   * Static factory with the same argument order as the constructor.
   */
  public static ReaderProvider create(
      a_2<ResourceListInteractor> resourceListInteractor,
      a_2<Navigator> navigator,
      a_2<AppConfiguration> appConfiguration,
      a_2<LiveConfigurationListener> liveConfigurationListener,
      a_2<RestoreController> restoreController,
      a_2<TransactionStore> transactionStore,
      a_2<ArchiveOptionsPresenter> archiveOptionsPresenter,
      a_2<BillingReceiver> billingReceiver,
      a_2<SsoLoginHandler> ssoLoginHandler) {
    return new ReaderProvider(resourceListInteractor, navigator, appConfiguration,
        liveConfigurationListener, restoreController, transactionStore, archiveOptionsPresenter,
        billingReceiver, ssoLoginHandler);
  }

  /**
   * Each dependency provider is asked once per call, in the constructor's argument order, which
   * must match ResideMenuPresenter's parameter order since several share no type check beyond
   * their own.
   */
  @Override public ResideMenuPresenter get() {
    return new ResideMenuPresenter(resourceListInteractor.get(), navigator.get(),
        appConfiguration.get(), liveConfigurationListener.get(), restoreController.get(),
        transactionStore.get(), archiveOptionsPresenter.get(), billingReceiver.get(),
        ssoLoginHandler.get());
  }
}
