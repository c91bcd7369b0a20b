/*
 * Queries the billing service for the subscription price of each product and hands the whole set
 * to a PriceCallback at once. load starts one query per product; every answer, priced or failed,
 * goes into a shared map and bumps a counter, and when the counter reaches the number of products
 * the map is passed to onLoaded. With no service, a null list or no products, onEmpty is called
 * straight away.
 */
package subscriptions;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;

import billing.PurchaseCallback;

import app.catalog.Product;

import java.util.LinkedHashMap;
import java.util.List;

public class PriceLoader {
    public interface PriceCallback {
        void onLoaded(LinkedHashMap<Product, Price> prices);

        void onEmpty();
    }

    private final BillingSPService billingService;
    private final List<Product> products;
    private final PriceCallback callback;
    private LinkedHashMap<Product, Price> prices;
    /**
     * Number of queries the current load started; finishOne compares completedCount with it to
     * spot the last answer.
     */
    private int pendingCount = 0;
    private volatile int completedCount = 0;

    public PriceLoader(BillingSPService billingService, List<Product> products, final PriceCallback callback) {
        this.billingService = billingService;
        this.products = products;
        this.callback = callback;
        prices = new LinkedHashMap<>();
    }

    private void requestPrice(final Product product) {
        billingService.queryProductDetails(product.getStoreProductId(), product.getStoreOfferCode(), "subs", new PurchaseCallback() {
            @Override
            public void onPriceLoaded(String sku, Price price) {
                // Entries go in as answers arrive, so the map's order follows which query returns
                // first rather than the product list.
                prices.put(product, price);
                finishOne();
            }

            @Override
            public void onError() {
                // An offer the store gives no price for stays listed with none, as a bundle does;
                // its click then buys nothing.
                prices.put(product, null);
                finishOne();
            }

            // Delivers the collected prices once every request has answered.
            private void finishOne() {
                completedCount++;

                if (completedCount == pendingCount) {
                    deliverPrices();
                }
            }
        });
    }

    private boolean hasNoProducts() {
        return billingService == null || products == null || products.size() == 0;
    }

    /**
     * A failed request adds an entry without a price, so onEmpty comes only with no products.
     */
    private void deliverPrices() {
        if (callback != null && prices != null && prices.size() > 0) {
            callback.onLoaded(prices);
        } else if (callback != null) {
            callback.onEmpty();
        }
    }

    public void load() {
        if (hasNoProducts()) {
            if (callback != null) {
                callback.onEmpty();
            }
            return;
        }

        // pendingCount is set before any query goes out, so even an answer that comes back during
        // the loop is compared against the full count.
        completedCount = 0;
        pendingCount = products.size();

        for (int i = 0; i < pendingCount; i++) {
            requestPrice(products.get(i));
        }
    }
}
