package app.home3;

import subscriptions.SubscriptionPresenter;

/**
 * Sets PaywallPresenter fields that the constructor does not take.
 */
public abstract class ViewerInjector {
  public static void injectNavigator(PaywallPresenter instance,
      ProductBundlesLoader bundleFetcher) {
    instance.productBundlesLoader = bundleFetcher;
  }

  public static void injectReader(PaywallPresenter instance, SsoPresenter navigator) {
    instance.ssoPresenter = navigator;
  }

  public static void injectPager(PaywallPresenter instance, SsoLoginHandler session) {
    instance.ssoLoginHandler = session;
  }

  public static void injectRenderer(PaywallPresenter instance,
      SubscriptionPresenter billingController) {
    instance.billingController = billingController;
  }
}
