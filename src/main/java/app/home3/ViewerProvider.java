package app.home3;

import bg.a_2;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.view.ReaderActions;
import navigation.Navigator;
import subscriptions.SubscriptionPresenter;

/**
 * Builds a PaywallPresenter through its constructor, then sets four more fields through
 * ViewerInjector.
 */
public final class ViewerProvider implements a_2<PaywallPresenter> {
  private final a_2<AppConfiguration> appConfigurationProvider;
  private final a_2<LiveConfigurationListener> liveConfigurationListenerProvider;
  private final a_2<ReaderActions> readerActionsProvider;
  private final a_2<Navigator> navigatorProvider;
  private final a_2<SsoLoginHandler> ssoLoginHandlerProvider;
  private final a_2<SsoPresenter> ssoPresenterProvider;
  private final a_2<SubscriptionPresenter> subscriptionPresenterProvider;
  private final a_2<ProductBundlesLoader> productBundlesLoaderProvider;

  public ViewerProvider(
      a_2<AppConfiguration> appConfigurationProvider,
      a_2<LiveConfigurationListener> liveConfigurationListenerProvider,
      a_2<ReaderActions> readerActionsProvider,
      a_2<Navigator> navigatorProvider,
      a_2<SsoLoginHandler> ssoLoginHandlerProvider,
      a_2<SsoPresenter> ssoPresenterProvider,
      a_2<SubscriptionPresenter> subscriptionPresenterProvider,
      a_2<ProductBundlesLoader> productBundlesLoaderProvider) {
    this.appConfigurationProvider = appConfigurationProvider;
    this.liveConfigurationListenerProvider = liveConfigurationListenerProvider;
    this.readerActionsProvider = readerActionsProvider;
    this.navigatorProvider = navigatorProvider;
    this.ssoLoginHandlerProvider = ssoLoginHandlerProvider;
    this.ssoPresenterProvider = ssoPresenterProvider;
    this.subscriptionPresenterProvider = subscriptionPresenterProvider;
    this.productBundlesLoaderProvider = productBundlesLoaderProvider;
  }

  public static ViewerProvider create(
      a_2<AppConfiguration> appConfigurationProvider,
      a_2<LiveConfigurationListener> liveConfigurationListenerProvider,
      a_2<ReaderActions> readerActionsProvider,
      a_2<Navigator> navigatorProvider,
      a_2<SsoLoginHandler> ssoLoginHandlerProvider,
      a_2<SsoPresenter> ssoPresenterProvider,
      a_2<SubscriptionPresenter> subscriptionPresenterProvider,
      a_2<ProductBundlesLoader> productBundlesLoaderProvider) {
    return new ViewerProvider(appConfigurationProvider, liveConfigurationListenerProvider,
        readerActionsProvider, navigatorProvider, ssoLoginHandlerProvider, ssoPresenterProvider,
        subscriptionPresenterProvider, productBundlesLoaderProvider);
  }

  /**
   * The four injected fields are set after construction, so the PaywallPresenter constructor
   * cannot use them.
   */
  @Override public PaywallPresenter get() {
    PaywallPresenter instance = new PaywallPresenter(appConfigurationProvider.get(), liveConfigurationListenerProvider.get(), readerActionsProvider.get(), navigatorProvider.get());
    // The injector method names do not match the fields they set: injectPager sets session,
    // injectReader sets navigator, injectRenderer sets billingController, injectNavigator sets
    // bundleFetcher.
    ViewerInjector.injectPager(instance, ssoLoginHandlerProvider.get());
    ViewerInjector.injectReader(instance, ssoPresenterProvider.get());
    ViewerInjector.injectRenderer(instance, subscriptionPresenterProvider.get());
    ViewerInjector.injectNavigator(instance, productBundlesLoaderProvider.get());
    return instance;
  }
}
