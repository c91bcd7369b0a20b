/*
 * Fills a ProductView with subscription offers and the subscriptions the user already holds.
 * attachBillingService starts a SubscriptionLoader whose listener is a SubscriptionViewImpl built
 * on this presenter; showProducts binds a buy button for each priced product that passes the
 * optional sku and type filter, and a click starts the store purchase and logs an analytics event.
 * showTransactions and bindExpiries list owned items, with expiry text from the transaction date
 * plus the product duration or from stored expiry info, and updateVisibility hides the panel when
 * nothing is there. The view must be set before attachBillingService, which does nothing without
 * it.
 */
package subscriptions;

import android.content.Context;
import android.view.View;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.util.PPUtilities;
import com.tecnichenuove.elettro.R;

import app.archive2.BillingReceiver;
import app.transactions.TransactionStore;
import app.catalog.Product;
import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.home3.BasePresenter;
import app.cydenex.template.ProductView;
import app.reader2.ResourceListInteractor;
import app.subscription.SubscriptionViewImpl;
import app.telemetry.StringUtils;
import app.view.ReaderActions;

import pagelabel.ExpiryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscriptionPresenter implements BasePresenter {
    AppConfiguration state;
    BillingReceiver repository;
    ResourceListInteractor store;
    TransactionStore cache;
    ReaderActions analytics;
    private ProductView view;
    private BillingSPService billingService;
    private String filterSku;
    private String filterType;

    public SubscriptionPresenter() {
        NavigationHub.routeTrialPanel(this);
    }

    /**
     * Remaining issues are the product's issue count minus the issue ids the transaction already
     * used: 10 issues with 7 used gives 3 and the formatted plural string; any result other than 0
     * or 1, negatives included, takes the formatted branch. Returns an empty string without a view
     * context.
     */
    private String getRemainingText(Product product, PurchasedTransaction transaction) {
        if (view == null || view.getContext() == null) {
            return "";
        }

        int total = product.getNumberOfIssues();
        int consumed = transaction.getIssueIds().size();
        int remainingIssues = total - consumed;

        Context context = view.getContext();

        switch (remainingIssues) {
            case 0:
                return context.getString(R.string.sp_no_remaining_consumable);

            case 1:
                return context.getString(R.string.sp_one_remaining_consumable);

            default:
                return String.format(
                        context.getString(R.string.sp_more_remaining_consumable),
                        remainingIssues
                );
        }
    }

    // Keeps the most recent transaction of each group.
    private ArrayList<PurchasedTransaction> buildTransactionList(HashMap<String, List<PurchasedTransaction>> groups) {
        // Each group is sorted in place, newest first; groupByProduct never stores an empty list,
        // so get(0) always has an element, and a transaction that is newest in several publication
        // groups is added once.
        ArrayList<PurchasedTransaction> transactions = new ArrayList<>(groups.keySet().size());
        Set<String> keys = groups.keySet();

        for (String key : keys) {
            List<PurchasedTransaction> list = groups.get(key);

            if (list != null) {
                sortByDateDesc(list);
                if (!transactions.contains(list.get(0))) {
                    transactions.add(list.get(0));
                }
            }
        }

        return transactions;
    }

    /**
     * With the paywall active every transaction gets the same generic text; otherwise the expiry
     * date is the transaction date plus the product's duration in days, and a consumable product
     * gets the remaining-issues text appended after a comma. Needs a view, since view.getContext
     * is called without a check.
     */
    private String getActiveDescription(Product product, PurchasedTransaction transaction) {
        if (state.isPaywallActive()) {
            return view.getContext().getString(R.string.sp_active_subscription_description);
        } else {
            Date date = transaction.getDate();
            Date addedDays = PPUtilities.addDays(date, product.getDurationInDays());
            String expireDate = PPUtilities.formatDate(addedDays);
            String formatted = String.format(view.getContext().getString(R.string.sp_active_subscription_expire), expireDate);

            if (StringUtils.isBlank(formatted)) {
                return null;
            } else {
                String info = product.getType().equals("consumable")
                        ? formatted.concat(", " + getRemainingText(product, transaction))
                        : formatted;

                return info;
            }
        }
    }

    /**
     * Returns null when parseDate returns null or the date formats to blank text, so bindExpiries
     * may show a title with no description.
     */
    private String getExpiryText(ExpiryInfo info) {
        if (state.isPaywallActive()) {
            return view.getContext().getString(R.string.sp_active_subscription_description);
        } else {
            Date date = PPUtilities.parseDate(info.getExpiryDate());
            if (date == null) {
                return null;
            }

            String expireDate = PPUtilities.formatDate(date);
            if (StringUtils.isBlank(expireDate)) {
                return null;
            } else {
                return String.format(view.getContext().getString(R.string.sp_active_subscription_expire), expireDate);
            }
        }
    }

    /**
     * Groups by publication rather than product, so a transaction whose product covers two
     * publications lands in both groups.
     */
    private HashMap<String, List<PurchasedTransaction>> groupByProduct(List<PurchasedTransaction> transactions) {
        HashMap<String, List<PurchasedTransaction>> groups = new HashMap<>();

        for (PurchasedTransaction transaction : transactions) {
            List<String> publications = transaction.getProductInfo().getPublications();

            for (String pub : publications) {
                List<PurchasedTransaction> list = groups.get(pub);

                if (list == null) {
                    list = new ArrayList<>();
                    groups.put(pub, list);
                }

                list.add(transaction);
            }
        }

        return groups;
    }

    /**
     * A product whose price query failed is stored with a null price, so its click buys nothing.
     */
    private void onPriceClick(Map<Product, Price> prices, final Product product, View view1) {
        final Price price = prices.get(product);
        if (price != null) {
            purchaseProduct(product, price, billingService);
        }
    }

    /**
     * Newest first: a later left date returns -1 and sorts left ahead.
     */
    private static int compareByDate(PurchasedTransaction left, PurchasedTransaction right) {
        final long leftDate = PPUtilities.getTransactionDate(left).getTime();
        final long rightDate = PPUtilities.getTransactionDate(right).getTime();

        if (leftDate == rightDate) {
            return 0;
        } else {
            return leftDate > rightDate ? -1 : 1;
        }
    }

    // Removes incomplete entries from the given map and returns the remaining values.
    private ArrayList<ExpiryInfo> filterValid(Map<Product, ExpiryInfo> expired) {
        if (expired == null || expired.isEmpty()) {
            return new ArrayList<>();
        } else {
            // Entries are removed from the caller's map itself, which bindExpiries relies on when
            // it later walks the same map.
            Iterator<Product> iterator = expired.keySet().iterator();

            while (iterator.hasNext()) {
                ExpiryInfo value = expired.get(iterator.next());

                if (value == null || value.getReference() == null || value.getExpiryDate() == null) {
                    iterator.remove();
                }
            }

            return new ArrayList<ExpiryInfo>(expired.values());
        }
    }

    private ArrayList<PurchasedTransaction> distinctTransactions(List<PurchasedTransaction> transactions) {
        if (transactions == null || transactions.isEmpty()) {
            return new ArrayList<>();
        } else {
            HashMap<String, List<PurchasedTransaction>> groups = groupByProduct(transactions);
            return buildTransactionList(groups);
        }
    }

    /**
     * Starts the purchase with the product's store ids and localized price, then logs it; price
     * must be non-null, which onPriceClick checks. Does nothing after destroy, since the field
     * passed in is then null.
     */
    private void purchaseProduct(Product product, Price price, BillingSPService billingService) {
        if (billingService != null && product != null) {
            billingService.restoreSubscriptionsIabV3(
                    product.getGooglePlayProductId(),
                    product.getStoreProductId(),
                    product.getStoreOfferCode(),
                    product.getStoreProductId(),
                    price.getLocalizedPrice()
            );

            analytics.trackPurchaseEvent(
                    product.getStoreProductId(),
                    product.getStoreProductId(),
                    "subs",
                    price.getSku(),
                    price.getTitle()
            );
        }
    }

    private void refreshView() {
        if (view != null && view.getContext() != null) {
            view.showBuyButton();
            view.hideBuyButton();
        }
    }

    private void sortByDateDesc(List<PurchasedTransaction> transactions) {
        Collections.sort(transactions, (transaction, other) -> compareByDate(transaction, other));
    }

    private boolean matchesFilter(String sku, String type, Product product) {
        // The filter applies only when both sku and type are set; otherwise no product matches.
        if (sku != null && type != null) {
            return product.isAvailableFor(type, sku);
        } else {
            return false;
        }
    }

    public void showMessage(String message) {
        if (view != null) {
            view.showMessage(message);
        }
    }

    /**
     * The panel stays visible when prices or consumables are non-zero; with both zero it is
     * refreshed and kept visible if products remain, and set to GONE otherwise, e.g. (0, 0, empty
     * list) hides it.
     */
    public void updateVisibility(int prices, int consumables, List<Product> products) {
        if (view == null || view.getContext() == null) {
            return;
        }

        boolean effective = prices != 0 || consumables != 0;
        int visibility = View.VISIBLE;

        if (!effective) {
            if (!products.isEmpty()) {
                refreshView();
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        }

        view.setVisibility(visibility);
    }

    public void setFilter(String sku, String type) {
        this.filterSku = sku;
        this.filterType = type;
    }

    public void setView(ProductView view) {
        this.view = view;
    }

    /**
     * Returns how many expiry rows were shown, 0 without a view context. Entries lacking info,
     * reference or date are dropped from the passed map by filterValid and skipped.
     */
    public int bindExpiries(Map<Product, ExpiryInfo> expired) {
        int applied = 0;

        if (view == null || view.getContext() == null) {
            return applied;
        } else {
            view.showPurchaseError();

            if (expired.isEmpty()) {
                view.hidePurchaseBar();
            } else {
                view.showRestoreButton();
                ArrayList<ExpiryInfo> values = filterValid(expired);
                Set<Product> products = expired.keySet();

                for (Product product : products) {
                    ExpiryInfo expiryInfo = expired.get(product);

                    if (!values.contains(expiryInfo)) {
                        continue;
                    }

                    String expiryInfoText = getExpiryText(expiryInfo);
                    view.showPriceInfo(product.getTitle(), expiryInfoText);
                    applied++;
                }
            }

            return applied;
        }
    }

    /**
     * Returns the size of the input list, even without a view and even when distinctTransactions
     * shows fewer rows, unlike bindExpiries and showProducts which count what was shown.
     */
    public int showTransactions(List<PurchasedTransaction> transactions) {
        int count = transactions.size();

        if (view == null || view.getContext() == null) {
            return count;
        } else {
            view.showPurchaseError();

            if (transactions.isEmpty()) {
                view.hidePurchaseBar();
            } else {
                view.showRestoreButton();
                ArrayList<PurchasedTransaction> items = distinctTransactions(transactions);

                for (PurchasedTransaction transaction : items) {
                    Product product = transaction.getProductInfo();
                    String description = getActiveDescription(product, transaction);
                    view.showPriceInfo(product.getTitle(), description);
                }
            }

            return count;
        }
    }

    /**
     * Binds buttons in the order of the products list, for products present in the price map and
     * matching the filter when one is set; nothing is bound without a billing service. Returns the
     * number bound, and analytics are sent only when the view reports isPurchased.
     */
    public int showProducts(List<Product> products, final Map<Product, Price> prices) {
        int rendered = 0;

        if (view == null || view.getContext() == null) {
            return rendered;
        } else {
            view.showPriceLoading();
            view.showSubscribeButton();
            boolean filterEnabled = this.filterSku != null && this.filterType != null;
            ArrayList<Product> bound = new ArrayList<>();

            if (!prices.isEmpty() && billingService != null) {
                Set<Product> priceProducts = prices.keySet();

                for (Product product : products) {
                    // A key with a null price still passes here, so its button is bound but its
                    // click buys nothing.
                    if (!priceProducts.contains(product)) {
                        continue;
                    }

                    if (filterEnabled && !matchesFilter(this.filterSku, this.filterType, product)) {
                        continue;
                    }

                    view.bindPurchaseButton(product, prices.get(product), view -> onPriceClick(prices, product, view));
                    bound.add(product);
                }
            }

            rendered = bound.size();

            if (rendered > 0) {
                view.showPurchaseSuccess();
            }

            if (view.isPurchased()) {
                analytics.trackIssuesListed((List) bound);
                analytics.trackPageView("subscriptions", "", "abbonati");
            }

            return rendered;
        }
    }

    public void display() {
        if (view != null) {
            view.show();
        }
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void pause() {
    }

    /**
     * Clearing the service makes later purchase clicks do nothing; the view and loader stay as
     * they are.
     */
    @Override
    public void destroy() {
        billingService = null;
    }

    /**
     * Needs both a view and a service; the loader gets the injected store, cache, repository and
     * state and the view's context.
     */
    public void attachBillingService(final BillingSPService billingService) {
        if (view != null && billingService != null) {
            this.billingService = billingService;
            SubscriptionViewImpl listener = new SubscriptionViewImpl(this);
            SubscriptionLoader loader = new SubscriptionLoader(store, billingService, cache, listener, repository, state);
            loader.load(view.getContext());
        }
    }
}
