/*
 * Drives a paywall dialog: attachView stores the view and a checkout helper, refresh reads the
 * configured paywall actions and adds a login, registration, subscriptions, single-issue or bundle
 * section to the view for each one, and purchase clicks go to the billing service that arrives
 * through the ServiceConnection callbacks. Bundle prices are queried once per bundle and shown
 * only after every query has answered. Local broadcast receivers for purchase results,
 * verification start and activity results are registered on resume or on service connection and
 * removed on destroy or disconnect. attachView must run before refresh, and billingService stays
 * null until onServiceConnected.
 */
package app.home3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.billing2.BillingBinder;
import app.billing2.BillingServiceConnector;
import app.catalog.ProductBundleList;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.config2.LoginConfig;
import app.config2.PaywallConfig.PaywallAction;
import errors.BillingError;
import app.feed.BillingActivityResultReceiver;
import logging.Logger;
import navigation.Navigator;
import app.cydenex.template.BaseElementView;
import app.ralsavia.PPApplication;
import app.paywall.CompletionCallback;
import app.paywall.PaywallBundlesView;
import app.paywall.PaywallIssueView;
import app.paywall.PaywallLoginView;
import app.paywall.PaywallRegistrationView;
import app.paywall.PaywallSubscriptionsView;
import app.paywall.PaywallView;
import app.paywall.PurchaseResultReceiver;
import app.paywall.ResultCallback;
import app.reader2.ArticleLoader;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import billing.PurchaseCallback;
import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.ProductBundle;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.reader.util.HttpHelper;
import subscriptions.SubscriptionPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter associated with a PaywallView.
 */
public class PaywallPresenter
        implements BasePresenter, ServiceConnection, CompletionCallback, ResultCallback
{

    /**
     * Package-visible and never set by the constructor; it must be assigned before refresh,
     * because shouldShowSubscriptions calls it for the login and registration sections.
     */
    SsoLoginHandler ssoLoginHandler;

    /**
     * Assigned from outside like the field above; only dismissAndOpenUrl uses it, to open the
     * registration URL.
     */
    SsoPresenter ssoPresenter;

    /**
     * Assigned from outside; showBundleDialog uses it to load the bundles for the model's product
     * id when the network is up.
     */
    ProductBundlesLoader productBundlesLoader;

    private PaywallView paywallView;
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect; onActivityResult,
     * startPurchase and handleBundlePurchase call it directly, so they expect the connection to be
     * up.
     */
    private BillingSPService billingService;
    private AppConfiguration configStore;
    private LiveConfigurationListener liveConfigListener;
    private Navigator navigator;
    /**
     * Created in attachView from the view's context; sections that need the billing service add a
     * listener here and run once it delivers a BillingSPService.
     */
    private BillingServiceConnector checkoutHelper;
    private ReaderActions analytics;
    /**
     * Recreated on each service connection and registered for "PPReaderActivity.Result.Intent" so
     * activity results reach the billing service.
     */
    private BillingActivityResultReceiver resultReceiver;
    /**
     * Built on first registration with the model current at that time, then reused on each later
     * resume.
     */
    private PurchaseResultReceiver purchaseReceiver;

    /**
     * Receiver for the verification receiver intent
     */
    private BroadcastReceiver verificationReceiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(this);
            paywallView.finish();
        }

    };

    /**
     * Only these four collaborators come through the constructor; the view, billing service,
     * checkout helper and the package-visible fields are set later.
     */
    public PaywallPresenter(AppConfiguration configStore,
                            LiveConfigurationListener liveConfigListener,
                            ReaderActions analytics,
                            Navigator navigator)
    {
        this.configStore = configStore;
        this.liveConfigListener = liveConfigListener;
        this.analytics = analytics;
        this.navigator = navigator;
    }

    /**
     * Bind the billing service.
     *
     * @param activity
     */
    public void bindBillingService(Context activity)
    {
        // Passes this presenter as the ServiceConnection, so the binder comes back in
        // onServiceConnected; detach later unbinds it through the view's activity.
        BillingSPService.connectTo(activity, this);
    }

    /**
     * Collapse the other items when one is opened.
     *
     * @param container
     */
    @Override
    public void onResult(BaseElementView container)
    {
        // Keeps at most one section open: with more than one item every other item is collapsed,
        // and with a single item nothing happens.
        collapseOthers(container);
    }

    /**
     * Reload and dismiss the paywall.
     */
    @Override
    public void onCompleted()
    {
        // The null check makes a completion that arrives after detach do nothing.
        if (paywallView != null)
        {
            paywallView.reload();
            paywallView.dismissAllowingStateLoss();
        }
    }

    // ServiceConnection

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder must be a BillingBinder; any other binder fails here with a
        // ClassCastException.
        billingService = ((BillingBinder) binder).getService();

        // Without an attached view that has a context, no result receiver is created and the
        // previous one, if any, is kept.
        if (paywallView != null && paywallView.getContext() != null)
        {
            resultReceiver = new BillingActivityResultReceiver(billingService);
            LocalBroadcastManager.getInstance(paywallView.getContext())
                    .registerReceiver(resultReceiver,
                                      new IntentFilter(
                                              "PPReaderActivity.Result.Intent"));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        billingService = null;

        // Removes the receiver registered in onServiceConnected, using the same view context.
        if (paywallView != null && paywallView.getContext() != null)
        {
            LocalBroadcastManager.getInstance(paywallView.getContext())
                    .unregisterReceiver(resultReceiver);
        }
    }

    /**
     * Link the presenter to the View
     *
     * @param paywallView
     */
    public void attachView(PaywallView paywallView)
    {
        // The page view is tracked with the model's issue id as its label, so the view must
        // already carry a model when attached.
        this.paywallView = paywallView;
        checkoutHelper = new BillingServiceConnector(paywallView.getContext());
        trackPaywallEvent("paywall",
                          this.paywallView.getModel()
                                  .getIssueId(),
                          "checkout");
    }

    /**
     * Cleanup before disconnecting the view.
     */
    public void detach()
    {
        // Requires an attached view; once paywallView is cleared, the null-guarded paths
        // (onCompleted, registerReceivers, unregisterReceivers) do nothing.
        Context activity = paywallView.getActivity();

        if (activity != null)
        {
            activity.unbindService(this);
        }

        paywallView = null;
    }

    /**
     * Build the paywall sections from the configuration.
     */
    public void refresh()
    {
        // Each call adds sections again from the configuration; it dereferences paywallView
        // through updateCollapsible, so a view must be attached.
        processPendingActions();
    }

    @Override public void pause()
    {
        billingController.pause();
    }

    @Override public void onResume(Context context)
    {
        // Receivers are registered on every resume, after the subscription controller has resumed.
        billingController.onResume(context);
        registerReceivers();
    }

    /**
     * Handle the click on the action button.
     *
     * @param view
     */
    private void onPriceClicked(View view)
    {
        // In-app billing wins over the web store; with billing off and no web store URL the click
        // does nothing.
        if (configStore.isBillingEnabledFlag())
        {
            // The clicked view must be a ProductPriceTextView, since its price starts the
            // purchase.
            onPriceReady(((ProductPriceTextView) view).getPrice());
        }
        else if (!StringUtils.isNullOrEmpty(configStore.getWebStoreUrl()))
        {
            PPApplication.openUrl(view.getContext(),
                                  configStore.getWebStoreUrl());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        billingService.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handle the selected bundle.
     *
     * @param bundle
     */
    private kotlin.Unit handleBundlePurchase(ProductBundleWithPrice bundle)
    {
        // Bundles whose price query failed carry a null price and are ignored; otherwise the store
        // product id is recorded as purchased before the in-app flow starts, then the purchase is
        // tracked with the price's sku and title. The kotlin.Unit return type lets the method be
        // passed as this::handleBundlePurchase to setupBundles.
        final Price price = bundle.getPrice();
        if (price != null)
        {
            configStore.setProductBundlePurchased(bundle.getProductBundle()
                                                         .getStoreProductId());
            billingService.attachActivity(paywallView.getActivity());
            billingService.purchaseInApp(bundle.getProductBundle()
                                                 .getStoreProductId(),
                                         bundle.getProductBundle()
                                                 .getTitle(), "inapp");
            analytics.trackPurchaseEvent(bundle.getProductBundle()
                                              .getStoreProductId(),
                                      bundle.getProductBundle()
                                              .getTitle(), "inapp",
                                      price.getSku(), price.getTitle());
        }

        return null;
    }

    /**
     * Handle the selected price.
     *
     * @param price
     */
    private void onPriceReady(Price price)
    {
        startPurchase(price);
    }

    /**
     * Receives the bundle list loaded for the model's product id and, when bundles exist, queries
     * one price per bundle before filling the bundles view.
     */
    class BundleFetchCallback
            implements ArticleLoader.Callback
    {
        final PaywallBundlesView bundlesView;
        private final PaywallPresenter presenter;

        BundleFetchCallback(PaywallPresenter presenter,
                            PaywallBundlesView bundlesView)
        {
            this.presenter = presenter;
            this.bundlesView = bundlesView;
        }

        @Override
        public void onSuccess(ProductBundleList bundleList)
        {
            // Prices are fetched only when at least one bundle exists and a view with a model is
            // still attached; otherwise the section is filled with an empty list.
            if (bundleList.getBundleCount() > 0 &&
                presenter.paywallView != null &&
                presenter.paywallView.getModel() != null)
            {
                Logger.debug(bundleList.getBundleCount() +
                                 " product bundles found for product ID: " +
                                 presenter.paywallView.getModel()
                                         .getProductId());

                // Price queries wait until the checkout helper supplies the billing service.
                presenter.checkoutHelper.addListener(billingService -> {
                    fetchBundlePrices(bundleList, bundlesView, billingService);
                });
            }
            else
            {
                Logger.debug("No product bundles for the product ID");
                bundlesView.populateBundles(Collections.emptyList());
            }
        }

        private void fetchBundlePrices(ProductBundleList bundleList,
                                       PaywallBundlesView bundlesView,
                                       BillingSPService billingService)
        {
            // One list is shared by all price callbacks of this fetch; each callback appends one
            // entry, and the view is filled when the list size reaches the bundle count.
            final List<ProductBundleWithPrice> bundlePrices = new ArrayList<>();

            for (ProductBundle bundle : bundleList.getBundles())
            {
                // Queries are sent together, so answers may come back in any order and the list
                // follows answer order, not bundle order.
                billingService.queryProductDetails(
                        bundle.getStoreProductId(), null, "inapp",
                        new PriceFetchCallback(this, bundlePrices, bundle,
                                               bundleList, bundlesView));
            }
        }

        @Override
        public void onError(BillingError error)
        {
            // Unlike onSuccess, this dereferences the view and model without checks.
            Logger.error("Error while fetching product bundles for product ID: " +
                             presenter.paywallView.getModel().getProductId());
            bundlesView.populateBundles(Collections.emptyList());
        }

        /**
         * Receives the price of a product bundle.
         */
        class PriceFetchCallback
                implements PurchaseCallback
        {
            final List<ProductBundleWithPrice> prices;
            final ProductBundle bundle;
            final ProductBundleList bundles;
            final BundleFetchCallback callback;
            final PaywallBundlesView view;

            PriceFetchCallback(BundleFetchCallback callback,
                               List<ProductBundleWithPrice> prices,
                               ProductBundle bundle,
                               ProductBundleList bundles, PaywallBundlesView view)
            {
                this.callback = callback;
                this.prices = prices;
                this.bundle = bundle;
                this.bundles = bundles;
                this.view = view;
            }

            @Override
            public void onPriceLoaded(String uuid, Price price)
            {
                final ProductBundleWithPrice producBundleWithPrice =
                        new ProductBundleWithPrice(bundle, price);
                prices.add(producBundleWithPrice);

                // Example: with 3 bundles, the first two answers leave the list at 1 and 2
                // entries; the third brings it to 3 and fills the view.
                if (prices.size() == bundles.getBundleCount())
                {
                    view.populateBundles(prices);
                }
            }

            @Override
            public void onError()
            {
                Logger.debug(
                        "Couldn't fetch price for product bundle with store " +
                                "product id: " + bundle.getStoreProductId());

                // A failed query still adds an entry with a null price so the count can reach the
                // total; handleBundlePurchase then ignores that bundle.
                prices.add(new ProductBundleWithPrice(bundle, null));

                if (prices.size() == bundles.getBundleCount())
                {
                    view.populateBundles(prices);
                }
            }
        }
    }

    /**
     * Show a dialog to purchase an issue.
     */
    private void showSingleIssueDialog()
    {
        // canShowSingleIssue requires an attached view with a model, a non-empty store product id,
        // a context and a position other than 1.
        if (canShowSingleIssue())
        {
            final PaywallModel model = paywallView.getModel();

            final PaywallIssueView singleIssue =
                    new PaywallIssueView(paywallView.getContext());
            // Only onPriceError and onPriceLoaded act; both track the same single-issue link
            // event, and a loaded price also reveals the action button.
            final ProductPriceListener priceListener =
                    new ProductPriceListener()
                    {

                        @Override
                        public void onArchived(ProductPriceTextView aPriceTextView)
                        {
                        }

                        @Override
                        public void onSsoLoginRequired(ProductPriceTextView aPriceTextView)
                        {
                        }

                        @Override
                        public void onPriceError()
                        {
                            analytics.trackLink(model.getStoreProductId(),
                                               model.getIssueId(),
                                               "singleissue",
                                               model.getSource());
                        }

                        @Override
                        public void onPriceLoaded()
                        {
                            singleIssue.showActionButton();
                            analytics.trackLink(model.getStoreProductId(),
                                               model.getIssueId(),
                                               "singleissue",
                                               model.getSource());
                        }

                        @Override
                        public void onDownloadable(ProductPriceTextView aPriceTextView)
                        {
                        }

                        @Override
                        public void onForSale(ProductPriceTextView aPriceTextView)
                        {
                        }

                        @Override
                        public void onConsumable(ProductPriceTextView aPriceTextView)
                        {
                        }

                    };

            // When neither billing nor a web store URL is available, the issue view is built but
            // never set up or added to the paywall.
            if (configStore.isBillingEnabledFlag() ||
                    !StringUtils.isNullOrEmpty(configStore.getWebStoreUrl()))
            {
                singleIssue.setupPaywall(model, view -> onPriceClicked(view),
                                         priceListener);
                paywallView.setResultCallback(singleIssue);
            }
        }
    }

    /**
     * Show a dialog to purchase subscriptions.
     */
    private void showSubscriptionsDialog()
    {
        // Needs in-app purchase to be available in the configuration as well as an attached view.
        if (paywallView == null || !configStore.isInAppPurchaseAvailable())
        {
            return;
        }

        // The filter key and value of this model restrict what the subscription controller offers.
        final PaywallModel model = paywallView.getModel();

        final PaywallSubscriptionsView subscriptions =
                new PaywallSubscriptionsView(paywallView.getContext());
        subscriptions.setupSubscriptions(paywallView.getModel(),
                                         liveConfigListener);

        // The controller receives this section and its filter right away; the billing service
        // reaches it later through the checkout helper listener.
        billingController.setView(subscriptions);
        billingController.setFilter(model.getFilterKey(), model.getFilterValue());
        paywallView.setResultCallback(subscriptions);
        checkoutHelper.addListener((BillingSPService billingService) -> {
            attachBillingService(billingService);
        });
    }

    /**
     * Show a dialog to purchase bundles.
     */
    private void showBundleDialog()
    {
        // Needs an attached view with a model, a position other than 1 and bundles enabled in the
        // configuration.
        if (hasPaywallModel() && configStore.isProductBundlesEnabled())
        {
            final PaywallBundlesView bundles =
                    new PaywallBundlesView(paywallView.getContext());
            bundles.setTitle(configStore.getBundleSectionTitle());
            bundles.setTitleContent(configStore.getBundleTitle());
            bundles.setupBundles(configStore.isShowsBundlesProductsName(),
                                 this::handleBundlePurchase);

            // Offline, the section is filled at once with an empty list and no bundle load is
            // started.
            if (!new HttpHelper().isNetworkAvailable(paywallView.getContext()))
            {
                bundles.populateBundles(Collections.emptyList());
            }
            else
            {
                productBundlesLoader.loadProductBundles(
                        paywallView.getModel().getProductId(),
                        new BundleFetchCallback(this, bundles));
            }

            // The section is added to the paywall whether its bundles are loaded, pending or
            // empty.
            paywallView.setResultCallback(bundles);
        }
    }

    /**
     * Show the registration dialog.
     */
    private void showRegistrationPrompt()
    {
        // Only the first enabled account type is used; it shows a section only if a login provider
        // exists for it and that provider has a registration URL.
        if (!shouldShowSubscriptions())
        {
            return;
        }

        List<String> urls = configStore.getEnabledAccountTypes();

        if (!urls.isEmpty())
        {
            showInfoDialogFor(urls.get(0));
        }
    }

    /**
     * Show the login dialog (if permitted).
     */
    private void showLoginPrompt()
    {
        // Uses the same conditions as registration: an attached view, billing-only configuration,
        // no logged-in user and a position other than 1.
        if (shouldShowSubscriptions())
        {
            final PaywallLoginView login =
                    new PaywallLoginView(paywallView.getContext());
            login.setupLogin(configStore.getLoginTitle(),
                             configStore.getLoginDescription(),
                             view -> dismissAndOpenActivity(view),
                             liveConfigListener);
            paywallView.setResultCallback(login);
        }
    }

    /**
     * Show the dialog containing the registration button described by the data
     * argument.
     *
     * @param url
     */
    private void showInfoDialogFor(String url)
    {
        // An account type without a login provider adds nothing.
        LoginConfig loginData = configStore.getLoginProvider(url);
        if (loginData != null)
        {
            showInfoDialog(loginData);
        }
    }

    /**
     * Show the registration button.
     *
     * @param data
     */
    private void showInfoDialog(LoginConfig data)
    {
        String registrationURL = data.getRegisterUrl();

        // An empty or null registration URL adds no section.
        if (!TextUtils.isEmpty(registrationURL))
        {
            Context context = paywallView.getContext();

            if (context != null)
            {
                final PaywallRegistrationView registration =
                        new PaywallRegistrationView(context);
                registration.setupRegistration(configStore,
                                               view -> dismissAndOpenUrl(
                                                       context,
                                                       registrationURL,
                                                       view),
                                               liveConfigListener);
                paywallView.setResultCallback(registration);
            }
        }
    }

    /**
     * Show the dialog prompt described by the action argument.
     *
     * @param action
     */
    private void dispatchAction(PaywallAction action)
    {
        // BUY adds both the single-issue and the bundle section; any other action value adds
        // nothing.
        switch (action)
        {
            case LOGIN:
            {
                showLoginPrompt();
                break;
            }
            case REGISTRATION:
            {
                showRegistrationPrompt();
                break;
            }
            case SUBSCRIPTIONS:
            {
                showSubscriptionsDialog();
                break;
            }
            case BUY:
            {
                showSingleIssueDialog();
                showBundleDialog();
                break;
            }
            default:
            {
                break;
            }
        }

        // Runs after every action, so items added by earlier actions get the opening listener set
        // again.
        attachOpeningListeners();
    }

    /**
     * Check if the configuration requires to show the dialogs.
     */
    private void processPendingActions()
    {
        // Sections are added in the order of the configured actions; a null or empty list adds
        // none, but updateCollapsible still runs.
        final ArrayList<PaywallAction> actions =
                configStore.getPaywallItems();

        if (actions != null && !actions.isEmpty())
        {
            for (PaywallAction action : actions)
            {
                dispatchAction(action);
            }
        }

        updateCollapsible();
    }

    /**
     * Attach sliding listeners.
     */
    private void attachOpeningListeners()
    {
        final ArrayList<BaseElementView> views = paywallView.getItems();

        for (int i = 0; i < views.size(); i++)
        {
            BaseElementView container = views.get(i);
            container.setOpeningListener(this);
        }
    }

    /**
     * Update the collapsible state of the first item.
     */
    private void updateCollapsible()
    {
        // Example: with one item the first item is made non-collapsible; with three items the
        // first is expanded and the other two are left as they are.
        final ArrayList<BaseElementView> views = paywallView.getItems();

        if (!views.isEmpty())
        {
            final int len = views.size();

            BaseElementView first = views.get(0);

            if (len == 1)
            {
                first.setCollapsible(false);
            }
            else
            {
                first.expand();
            }
        }
    }

    /**
     * Collapse all view items except the argument one.
     *
     * @param item
     */
    private void collapseOthers(BaseElementView item)
    {
        final ArrayList<BaseElementView> views = paywallView.getItems();

        if (views.size() > 1)
        {
            for (BaseElementView container : views)
            {
                if (container != item)
                {
                    container.collapse();
                }
            }
        }
    }

    private void dismissAndOpenUrl(Context context, String url, View action)
    {
        // Dismisses the paywall before the SSO presenter opens the registration URL.
        paywallView.dismiss();
        ssoPresenter.openUrl(context, url);
    }

    /**
     * Dismits the dialog and open next view.
     *
     * @param action
     */
    private void dismissAndOpenActivity(View action)
    {
        paywallView.dismiss();
        // Reads the activity from the view just dismissed, so the view must not be detached in
        // between.
        navigator.openLogin(paywallView.getActivity());
    }

    @Override
    public void destroy()
    {
        // Receivers are removed only while a view with a context is attached, so destroy must run
        // before detach for them to be unregistered.
        billingController.destroy();
        if (checkoutHelper != null)
        {
            checkoutHelper.unbind();
        }
        unregisterReceivers();
    }

    private void registerReceivers()
    {
        // Without a view or a context, no receiver is registered on this resume.
        if (paywallView != null)
        {
            Context context = paywallView.getContext();
            if (context != null)
            {
                LocalBroadcastManager broadcastManager =
                        LocalBroadcastManager.getInstance(context);
                registerVerificationReceiver(broadcastManager);
                registerPurchaseReceiver(broadcastManager);
            }
        }
    }

    private void unregisterReceivers()
    {
        if (paywallView != null && paywallView.getContext() != null)
        {
            LocalBroadcastManager broadcastManager =
                    LocalBroadcastManager.getInstance(
                            paywallView.getContext());
            // All three receivers are removed together; the verification receiver may already have
            // removed itself.
            broadcastManager.unregisterReceiver(verificationReceiver);
            broadcastManager.unregisterReceiver(purchaseReceiver);
            broadcastManager.unregisterReceiver(resultReceiver);
        }
    }

    private void registerPurchaseReceiver(LocalBroadcastManager broadcastManager)
    {
        // Needs the view's model at creation time, which is why it is built here rather than in
        // the constructor.
        if (purchaseReceiver == null)
        {
            PaywallModel model = paywallView.getModel();
            purchaseReceiver = new PurchaseResultReceiver(this,
                                                          model, analytics,
                                                          configStore);
        }

        broadcastManager.registerReceiver(
                purchaseReceiver,
                new IntentFilter(
                        "BillingService.Purchase"));
    }

    private void registerVerificationReceiver(
            LocalBroadcastManager broadcastManager)
    {
        broadcastManager.registerReceiver(
                verificationReceiver,
                new IntentFilter(
                        "BillingSPService.purchaseVerificationStart"));
    }

    /**
     * Start the cydenex purchase
     *
     * @param price
     */
    private void startPurchase(Price price)
    {
        // The purchase uses the model's store product id and title; the price only gates the call
        // and supplies the sku and title for tracking. A null model or price does nothing.
        PaywallModel model = paywallView.getModel();
        if (model != null && price != null)
        {
            billingService.attachActivity(paywallView.getActivity());
            billingService.purchaseInApp(model.getStoreProductId(), model.getProductTitle(), "inapp");

            analytics.showReference(model.getStoreProductId(), model.getIssueId(),
                                     "inapp", price.getSku(),
                                     price.getTitle(), model.getSource());
        }
    }

    private boolean shouldShowSubscriptions()
    {
        // Position 1 excludes login and registration, as it excludes bundles and the single issue
        // in the checks below.
        return (paywallView != null && configStore.isBillingOnly() &&
                !ssoLoginHandler.isLoggedIn()) &&
                paywallView.getPosition() != 1;
    }

    private boolean hasPaywallModel()
    {
        return paywallView != null &&
                paywallView.getModel() != null &&
                paywallView.getPosition() != 1;
    }

    private boolean canShowSingleIssue()
    {
        if (paywallView != null)
        {
            PaywallModel model = paywallView.getModel();
            return model != null &&
                    !StringUtils.isNullOrEmpty(model.getStoreProductId()) &&
                    paywallView.getContext() != null &&
                    paywallView.getPosition() != 1;
        }
        return false;
    }

    private void trackPaywallEvent(String category, String label, String action)
    {
        analytics.trackPageView(category, label, action);
    }

    private void attachBillingService(BillingSPService billingService)
    {
        billingController.attachBillingService(billingService);
    }

    /**
     * Package-visible and set from outside; pause, onResume, destroy and the subscriptions section
     * all delegate to it, so it must be assigned before any of them run.
     */
    SubscriptionPresenter billingController;
}
