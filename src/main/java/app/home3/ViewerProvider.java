/*
 * Dependency injection provider that builds a PaywallPresenter on each get call. Four dependencies
 * go through the constructor. The SSO login handler, SSO presenter, subscription presenter and
 * product bundles loader are then written into fields through ViewerInjector. Each of the eight
 * providers is called once per get.
 */
package app.home3;

import javax.inject.Provider;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.view.ReaderActions;
import navigation.Navigator;
import subscriptions.SubscriptionPresenter;

public final class ViewerProvider implements Provider<PaywallPresenter> {
  private final Provider<AppConfiguration> appConfigurationProvider;
  private final Provider<LiveConfigurationListener> liveConfigurationListenerProvider;
  private final Provider<ReaderActions> readerActionsProvider;
  private final Provider<Navigator> navigatorProvider;
  private final Provider<SsoLoginHandler> ssoLoginHandlerProvider;
  private final Provider<SsoPresenter> ssoPresenterProvider;
  private final Provider<SubscriptionPresenter> subscriptionPresenterProvider;
  private final Provider<ProductBundlesLoader> productBundlesLoaderProvider;

  /**
   * Only stores the providers; nothing is requested until get.
   */
  public ViewerProvider(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<LiveConfigurationListener> liveConfigurationListenerProvider,
      Provider<ReaderActions> readerActionsProvider,
      Provider<Navigator> navigatorProvider,
      Provider<SsoLoginHandler> ssoLoginHandlerProvider,
      Provider<SsoPresenter> ssoPresenterProvider,
      Provider<SubscriptionPresenter> subscriptionPresenterProvider,
      Provider<ProductBundlesLoader> productBundlesLoaderProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.liveConfigurationListenerProvider = liveConfigurationListenerProvider;
    this.readerActionsProvider = readerActionsProvider;
    this.navigatorProvider = navigatorProvider;
    this.ssoLoginHandlerProvider = ssoLoginHandlerProvider;
    this.ssoPresenterProvider = ssoPresenterProvider;
    this.subscriptionPresenterProvider = subscriptionPresenterProvider;
    this.productBundlesLoaderProvider = productBundlesLoaderProvider;
  }

  /**
   * Static factory with the same effect as the constructor; the arguments must keep the
   * constructor's parameter order.
   */
  public static ViewerProvider create(
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<LiveConfigurationListener> liveConfigurationListenerProvider,
      Provider<ReaderActions> readerActionsProvider,
      Provider<Navigator> navigatorProvider,
      Provider<SsoLoginHandler> ssoLoginHandlerProvider,
      Provider<SsoPresenter> ssoPresenterProvider,
      Provider<SubscriptionPresenter> subscriptionPresenterProvider,
      Provider<ProductBundlesLoader> productBundlesLoaderProvider) {
    return new ViewerProvider(appConfigurationProvider, liveConfigurationListenerProvider,
        readerActionsProvider, navigatorProvider, ssoLoginHandlerProvider, ssoPresenterProvider,
        subscriptionPresenterProvider, productBundlesLoaderProvider);
  }

  /**
   * The four injected fields are still unset while the PaywallPresenter constructor runs, so the
   * constructor cannot use them. The instance is returned only after all four are written.
   */
  @Override public PaywallPresenter get() {
    PaywallPresenter instance = new PaywallPresenter(appConfigurationProvider.get(), liveConfigurationListenerProvider.get(), readerActionsProvider.get(), navigatorProvider.get());
    ViewerInjector.injectSsoLoginHandler(instance, ssoLoginHandlerProvider.get());
    ViewerInjector.injectSsoPresenter(instance, ssoPresenterProvider.get());
    ViewerInjector.injectBillingController(instance, subscriptionPresenterProvider.get());
    ViewerInjector.injectProductBundlesLoader(instance, productBundlesLoaderProvider.get());
    return instance;
  }
}
