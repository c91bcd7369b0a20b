/*
 * Loads subscription products, prices them through the store and tells a SectionListener what can
 * be bought and what is already owned. load fetches products from the ResourceListInteractor and
 * keeps those with a store product id; then, depending on whether purchases are enabled in the
 * configuration, it collects owned items either as expiry info from the billing repository or as
 * active transactions from the transaction cache. A PriceLoader prices the kept products, and the
 * chosen callback removes owned products from the prices before reporting them; a resource error
 * goes to onIssueLoaded.
 */
package subscriptions;

import android.content.Context;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import app.archive2.BillingReceiver;
import app.transactions.TransactionStore;
import app.catalog.Product;
import app.config2.AppConfiguration;
import app.reader2.ResourceListInteractor;
import app.subscription.SectionListener;

import errors.BillingError;

import pagelabel.ExpiryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscriptionLoader {
    private final ResourceListInteractor store;
    private final SectionListener listener;
    private final TransactionStore cache;
    private BillingReceiver repository;
    private BillingSPService billingService;
    private AppConfiguration state;

    public SubscriptionLoader(ResourceListInteractor store, BillingSPService billingService, TransactionStore cache, SectionListener listener, BillingReceiver repository, AppConfiguration state) {
        this.store = store;
        this.billingService = billingService;
        this.cache = cache;
        this.listener = listener;
        this.repository = repository;
        this.state = state;
    }

    /**
     * Transaction path: on prices, products that already have an active transaction are dropped so
     * only unowned offers remain; when no prices come back the listener still gets the
     * transactions with an empty price map, or onSectionsLoaded if there are none.
     */
    private PriceLoader.PriceCallback buildPurchaseCallback(
            final List<Product> skuProducts,
            final List<PurchasedTransaction> transactions) {

        return new PriceLoader.PriceCallback() {
            @Override
            public void onLoaded(LinkedHashMap<Product, Price> prices) {
                LinkedHashMap<Product, Price> filtered = excludeTransactionsFor(prices, transactions);
                listener.onArticlesLoaded(skuProducts, transactions, filtered);
            }

            @Override
            public void onEmpty() {
                if (transactions.size() != 0) {
                    listener.onArticlesLoaded(skuProducts, transactions, Collections.<Product, Price>emptyMap());
                } else {
                    listener.onSectionsLoaded(skuProducts);
                }
            }
        };
    }

    /**
     * Expiry path: here prices holds stored expiry info per product and prices1 the loaded store
     * prices; products with expiry info are removed from the store prices before both go to
     * onPagesLoaded, and an empty price result falls back the same way as the transaction path.
     */
    private PriceLoader.PriceCallback buildPriceCallback(
            final List<Product> skuProducts,
            final Map<Product, ExpiryInfo> prices) {

        return new PriceLoader.PriceCallback() {
            @Override
            public void onLoaded(LinkedHashMap<Product, Price> prices1) {
                Map<Product, Price> filtered = subtractPrices(prices1, prices);
                listener.onPagesLoaded(skuProducts, prices, filtered);
            }

            @Override
            public void onEmpty() {
                if (prices.size() != 0) {
                    listener.onPagesLoaded(skuProducts, prices, Collections.<Product, Price>emptyMap());
                } else {
                    listener.onSectionsLoaded(skuProducts);
                }
            }
        };
    }

    /**
     * Reads all cached transactions and returns an empty list unless PurchaseMatcher reports an
     * active match.
     */
    private List<PurchasedTransaction> findActiveTransactions(List<Product> skuProducts) {
        List<PurchasedTransaction> transactions = cache.getTransactions();
        PurchaseMatcher matcher = new PurchaseMatcher(skuProducts, transactions);

        if (matcher.hasActiveMatch()) {
            return matcher.collectMatchingTransactions();
        }

        return Collections.emptyList();
    }

    /**
     * getStoreProductId must return non-null for every product, since isEmpty is called on it.
     */
    private List<Product> filterWithSku(List<Product> products) {
        List<Product> filtered = new ArrayList<>();

        for (Product product : products) {
            if (!product.getStoreProductId().isEmpty()) {
                filtered.add(product);
            }
        }

        return filtered;
    }

    /**
     * Keeps the map's order; e.g. prices for A and B with a transaction for B's product id leave
     * only A.
     */
    private LinkedHashMap<Product, Price> excludeTransactionsFor(LinkedHashMap<Product, Price> input,
                                                                 List<PurchasedTransaction> transactions) {
        LinkedHashMap<Product, Price> prices = new LinkedHashMap<>();
        Set<Product> keys = input.keySet();

        for (Product product : keys) {
            if (!containsProduct(product, transactions)) {
                prices.put(product, input.get(product));
            }
        }

        return prices;
    }

    /**
     * The expiry map is keyed by product id as a string, so a product with id 42 is looked up
     * under "42"; products without an entry are left out.
     */
    private Map<Product, ExpiryInfo> matchProductPrices(List<Product> products) {
        Map<Product, ExpiryInfo> prices = new HashMap<>();
        Map<String, ExpiryInfo> expiryMap = repository.getBillingState().getExpiryMap();

        for (Product product : products) {
            if (expiryMap.keySet().contains(String.valueOf(product.getProductId()))) {
                prices.put(product, expiryMap.get(String.valueOf(product.getProductId())));
            }
        }

        return prices;
    }

    /**
     * Returns a HashMap, so unlike excludeTransactionsFor the order of the price answers is not
     * kept.
     */
    private Map<Product, Price> subtractPrices(Map<Product, Price> productPrices, Map<Product, ExpiryInfo> expiredPrices) {
        Map<Product, Price> prices = new HashMap<>();
        Set<Product> keys = productPrices.keySet();

        for (Product product : keys) {
            if (!expiredPrices.containsKey(product)) {
                prices.put(product, productPrices.get(product));
            }
        }

        return prices;
    }

    /**
     * Matches by product id rather than object equality; null transactions are skipped.
     */
    private boolean containsProduct(Product product, List<PurchasedTransaction> transactions) {
        for (PurchasedTransaction transaction : transactions) {
            if (transaction == null) {
                continue;
            }

            if (transaction.getProductInfo().getProductId() == product.getProductId()) {
                return true;
            }
        }

        return false;
    }

    public void load(Context context) {
        // Without a store or listener nothing is loaded and no callback fires.
        if (store == null || listener == null) {
            return;
        }

        ResourceListInteractor.ResourceListInteractorCallback loadCallback = new ResourceListInteractor.ResourceListInteractorCallback() {
            @Override
            public void onResources(List products) {
                List<Product> skuProducts = filterWithSku(products);

                if (!skuProducts.isEmpty()) {
                    listener.onRefresh();
                }

                PriceLoader.PriceCallback callback;

                if (state.isPurchaseEnabled()) {
                    // Both owned-item lookups use the full product list, not skuProducts, so owned
                    // products without a store id are still reported.
                    Map<Product, ExpiryInfo> expiredPrices = matchProductPrices(products);
                    callback = buildPriceCallback(skuProducts, expiredPrices);
                } else {
                    List<PurchasedTransaction> transactions = findActiveTransactions(products);
                    callback = buildPurchaseCallback(skuProducts, transactions);
                }

                // With no skuProducts the PriceLoader calls onEmpty at once, so the owned items or
                // sections still reach the listener.
                new PriceLoader(billingService, skuProducts, callback).load();
            }

            @Override
            public void onError(BillingError error) {
                if (listener != null) {
                    listener.onIssueLoaded(error);
                }
            }
        };

        store.loadResources(loadCallback, context);
    }
}
