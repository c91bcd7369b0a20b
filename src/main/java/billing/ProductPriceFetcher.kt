/*
 * Looks up one product's price through the Play Billing client and hands the result to the
 * registered callbacks. refreshPrices switches to the main thread, and queryProductPrice builds a
 * one-product query from requestData. It runs that query on an IO coroutine, then fills a Price
 * from either a one-time offer or a subscription offer. fetchFailed is shared state: it is set
 * true before parsing, cleared only when a branch fills the Price, and read later by each callback
 * coroutine to choose between onPriceLoaded and onError. reportErrors sends onError to every
 * callback without querying.
 */
package billing

import android.util.Log
import app.telemetry.StringUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.ralsavia.billing.Price
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductPriceFetcher(
    private val billingClient: BillingClient?,
    private val requestData: GooglePriceRequestParams
) {
    /**
     * Written from the IO coroutine and read by each main-thread callback coroutine when that
     * coroutine actually runs.
     */
    var fetchFailed: Boolean = false

    fun refreshPrices() {
        // Only starts the query; the result is never returned and arrives later through the
        // callbacks.
        CoroutineScope(Dispatchers.Main).launch {
            queryProductPrice()
        }
    }

    private fun queryProductPrice() {
        val price = Price()
        try {
            // A null productId is sent as an empty id, and the product type comes from
            // requestData.normalizedProductType.
            val productDetails = QueryProductDetailsParams.Product.newBuilder()
            val productList = listOf(
                productDetails.setProductId(requestData.productId ?: "")
                    .setProductType(requestData.normalizedProductType).build()
            )
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().apply {
                    setProductList(productList)
                }
            // The query is a suspend call, so it gets its own IO coroutine, and queryProductPrice
            // returns before any result exists.
            CoroutineScope(Dispatchers.IO).launch {
                val productDetailsResult =
                    billingClient?.let { it.queryProductDetails(queryProductDetailsParams.build()) }
                val billingResult = productDetailsResult?.billingResult
                val productDetailsList = productDetailsResult?.productDetailsList
                // Assumed failed until one of the branches below fills the Price; any path that
                // sets no fields leaves it true.
                fetchFailed = true

                // Only the first product in the returned list is ever read.
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK &&
                    productDetailsList != null && productDetailsList.isNotEmpty()
                ) {
                    val pricingPhases =
                        productDetailsList[0].oneTimePurchaseOfferDetails
                    // A non-null one-time offer takes priority over any subscription data on the
                    // same product.
                    if (pricingPhases != null) {
                        // One-time payment invoice
                        price.sku = pricingPhases.priceCurrencyCode
                        // Fields follow Price's own naming: sku gets the currency code, duration
                        // the amount in micros and title the formatted price.
                        price.duration = pricingPhases.priceAmountMicros
                        price.title = pricingPhases.formattedPrice
                        fetchFailed = false
                    } else if (!StringUtils.isNullOrEmpty(requestData.productTag)) {
                        // Subscription invoice, restricted to the base plans carrying the requested tag
                        val offerDetails = productDetailsList[0].subscriptionOfferDetails
                        if (offerDetails != null) {
                            // An offer is kept only if its tag list contains productTag exactly.
                            val submodel = offerDetails.filter { it.offerTags.contains(requestData.productTag) }
                            // Exactly one match is used directly, while zero or several matches go
                            // through the two-phase search below.
                            if (submodel.size != 1) {
                                val basePriceMatching =
                                    submodel.firstOrNull { (it.pricingPhases.pricingPhaseList.size == 2) }
                                if (basePriceMatching != null) {
                                    val pricePhase1 = basePriceMatching.pricingPhases.pricingPhaseList[0]
                                    val pricePhase2 = basePriceMatching.pricingPhases.pricingPhaseList[1]
                                    price.sku = pricePhase1.priceCurrencyCode
                                    price.duration = pricePhase1.priceAmountMicros
                                    price.title = pricePhase1.formattedPrice
                                    price.localizedPrice = basePriceMatching.offerToken
                                    price.period = pricePhase1.billingPeriod
                                    price.quantity = pricePhase1.billingCycleCount
                                    price.basePrice = Price(
                                        pricePhase2.priceCurrencyCode,
                                        pricePhase2.formattedPrice,
                                        pricePhase2.priceAmountMicros,
                                        pricePhase2.billingPeriod,
                                        pricePhase2.billingCycleCount
                                    )
                                    fetchFailed = false
                                } else if (submodel.isNotEmpty()) {
                                    val pricePhase1 = submodel[0].pricingPhases.pricingPhaseList[0]
                                    price.sku = pricePhase1.priceCurrencyCode
                                    price.duration = pricePhase1.priceAmountMicros
                                    price.title = pricePhase1.formattedPrice
                                    price.period = pricePhase1.billingPeriod
                                    price.quantity = pricePhase1.billingCycleCount
                                    price.localizedPrice = submodel[0].offerToken
                                    fetchFailed = false
                                }
                            } else {
                                // A single tagged match never gets a basePrice, even if it has a
                                // second phase.
                                val pricePhase1 = submodel[0].pricingPhases.pricingPhaseList[0]
                                price.sku = pricePhase1.priceCurrencyCode
                                price.duration = pricePhase1.priceAmountMicros
                                price.title = pricePhase1.formattedPrice
                                price.period = pricePhase1.billingPeriod
                                price.quantity = pricePhase1.billingCycleCount
                                price.localizedPrice = submodel[0].offerToken
                                fetchFailed = false
                            }
                        } else {
                            // Reached only when the product has no subscription offers at all. A
                            // tag that matches no offer ends without a log line, with fetchFailed
                            // still true.
                            Logger.warn("Base plan with tag ${requestData.productTag} not found")
                        }
                    } else {
                        // Subscription invoice without a tag: the first offer is used
                        val offerDetails = productDetailsList[0].subscriptionOfferDetails
                        if (offerDetails != null) {
                            // Takes the first offer regardless of its tags.
                            val pricePhase1 = offerDetails[0].pricingPhases.pricingPhaseList[0]
                            price.sku = pricePhase1.priceCurrencyCode
                            price.duration = pricePhase1.priceAmountMicros
                            price.title = pricePhase1.formattedPrice
                            price.period = pricePhase1.billingPeriod
                            price.quantity = pricePhase1.billingCycleCount
                            price.localizedPrice = offerDetails[0].offerToken
                            // A second phase, if present, becomes basePrice, and any later phases
                            // are ignored.
                            if (offerDetails[0].pricingPhases.pricingPhaseList.count() > 1) {
                                val pricePhase2 = offerDetails[0].pricingPhases.pricingPhaseList[1]
                                price.basePrice = Price(
                                    pricePhase2.priceCurrencyCode,
                                    pricePhase2.formattedPrice,
                                    pricePhase2.priceAmountMicros,
                                    pricePhase2.billingPeriod,
                                    pricePhase2.billingCycleCount
                                )
                            }
                            fetchFailed = false
                        }
                    }
                }

                // A null or empty callback list means the result is dropped.
                requestData.callbacks?.let {
                    if (it.isNotEmpty()) {
                        for (callback in it) {
                            // Each callback gets its own main-thread coroutine, so callbacks run
                            // one by one on the main thread after the IO work.
                            CoroutineScope(Dispatchers.Main).launch {
                                if (!fetchFailed) {
                                    callback.onPriceLoaded(requestData.productId, price)
                                } else {
                                    callback.onError()
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions raised while building the request reach this handler, because the IO
            // coroutine runs after this try block has returned.
            Log.w("Ralsavia", "BillingSPService.getProductPrice - an exception occurs during price retrieving: ", e)
        }
    }

    /**
     * Sends onError to every callback on the main thread without querying and leaves fetchFailed
     * unchanged.
     */
    fun reportErrors() {
        requestData.callbacks?.let {
            if (it.isEmpty()) {
                return@let
            }

            for (callback in it) {
                CoroutineScope(Dispatchers.Main).launch {
                    callback.onError()
                }
            }
        }
    }
}
