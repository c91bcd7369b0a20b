package billing

import com.ralsavia.billing.Price

/**
 * Abstract class for fetching and caching product prices.
 *
 * Subclasses implement [loadProducts] to fetch prices from their specific platform (Google Play).
 * This class manages the in-memory cache using a composite key of productId + productTag,
 * and a second cache keyed by offer token.
 *
 * Cache keys:
 * - productId#productTag for exact purchases (when productTag != null)
 * - productId#null for product-only requests (when productTag == null)
 */
abstract class ProductPriceCache {

    /**
     * Keys are "productId#productTag"; a null tag is written as the text "null", so "p1" with no
     * tag is stored under "p1#null".
     */
    private val pricesByKey = HashMap<String, Price>()
    /**
     * Filled only for prices that carry an offer token; entries are never removed, so both maps
     * grow for the life of the instance.
     */
    private val pricesByOfferToken = HashMap<String, Price>()

    /**
     * Requests the price from the provider, caching the loaded result.
     */
    private fun requestPrice(
        productId: String,
        productTag: String?,
        productType: String,
        callback: PurchaseCallback
    ) {
        // Room for the caller's callback and the caching callback
        val callbacks = ArrayList<PurchaseCallback>(2)
        // The caller's callback is added first, so it is told of the price before the caching
        // callback stores it.
        callbacks.add(callback)

        val priceCache: PurchaseCallback = object : PurchaseCallback {
            override fun onPriceLoaded(productId: String, price: Price) {
                // Store with composite key: productId#productTag (null -> "null")
                pricesByKey["$productId#$productTag"] = price
                // A price without an offer token is only reachable through the composite key.
                price.localizedPrice?.let { pricesByOfferToken.put(it, price) }
            }

            // Caching nothing on error means the next getPrice for the same key requests the price
            // again.
            override fun onError() {
                // Errors are handled by the outer callback
            }
        }
        callbacks.add(priceCache)

        // The same list carries both callbacks, so a provider that notifies every entry also fills
        // the cache.
        loadProducts(productId, productTag, productType, callbacks)
    }

    /**
     * Subclass hook for provider-specific price retrieval.
     */
    abstract fun loadProducts(
        productId: String?,
        productTag: String?,
        productType: String?,
        callbacks: ArrayList<PurchaseCallback>
    )

    /**
     * Entry point for obtaining pricing information, using the cache when possible.
     *
     * The cache is checked first, then the actual request is done
     */
    open fun getPrice(
        productId: String,
        productTag: String?,
        offerToken: String?,
        productType: String,
        callback: PurchaseCallback
    ) {
        // Try offer token cache first (for subscriptions/offers validation)
        offerToken?.let { token ->
            pricesByOfferToken[token]?.let { price ->
                callback.onPriceLoaded(productId, price)
            }
        }

        // Try composite key cache (productId#productTag, or productId#null)
        pricesByKey["$productId#$productTag"]?.let { price ->
            callback.onPriceLoaded(productId, price)
        } ?: requestPrice(productId, productTag, productType, callback)
    }
}
