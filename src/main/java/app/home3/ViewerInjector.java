/*
 * Member-injection helpers that write four dependencies into an already constructed
 * PaywallPresenter's fields. ViewerProvider.get calls them right after construction.
 */
package app.home3;

import subscriptions.SubscriptionPresenter;

public abstract class ViewerInjector {
  public static void injectProductBundlesLoader(PaywallPresenter instance,
      ProductBundlesLoader productBundlesLoader) {
    instance.productBundlesLoader = productBundlesLoader;
  }

  public static void injectSsoPresenter(PaywallPresenter instance, SsoPresenter ssoPresenter) {
    instance.ssoPresenter = ssoPresenter;
  }

  public static void injectSsoLoginHandler(PaywallPresenter instance, SsoLoginHandler ssoLoginHandler) {
    instance.ssoLoginHandler = ssoLoginHandler;
  }

  public static void injectBillingController(PaywallPresenter instance,
      SubscriptionPresenter billingController) {
    instance.billingController = billingController;
  }
}
