package billing

import android.app.Activity
import android.content.Intent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.acknowledgePurchase
import com.ralsavia.billing.Price
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import com.ralsavia.billing.services.BillingSPService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.link.LinkInfo
import logging.Logger

/**
 * Google Play billing backend integration handling purchase initiation, verification, and provisioning.
 *
 * Coordinates with the Google Play Billing Library to perform in-app and subscription purchases,
 * manage product pricing, register receipts, and handle purchase restoration. This manager
 * asynchronously communicates with the billing service facade and Google's billing client.
 */
class BillingManager(
    private var service: BillingSPService?,
    private val inAppReceiptRegister: TransactionRegistrar2
) : ProductPriceCache(), PurchasesUpdatedListener {

    /**
     * An empty companion object, so members can be added later without changing call sites.
     */
    companion object

    private var billingClient: BillingClient? = null
    private var restorer: PurchaseRestorer? = null
    private val products = ArrayList<LinkInfo>()
    private var pendingAction: Runnable? = null
    /**
     * Both product types are queried on every restore.
     */
    private val INAPP_PRODUCT_TYPES = arrayOf(
        "inapp",
        "subs"
    )

    private fun initializeBillingClient(service: BillingSPService?) {
        if (service != null) {
            billingClient = BillingClient
                .newBuilder(service)
                .setListener(this)
                .enablePendingPurchases()
                .build()
        } else {
            // With no service, the client stays null, so a later loadProducts reconnects again
            // instead of fetching.
            billingClient = null
        }
    }

    /**
     * Creates a fresh billing client and connects it to Google Play Billing.
     *
     * The pending action is run once the setup succeeds; if the service disconnects,
     * the given callbacks are notified of an error.
     */
    private fun connectBillingClient(callbacks: ArrayList<PurchaseCallback>?) {
        // Always initialize a fresh client.
        initializeBillingClient(service)

        // A null service leaves billingClient null and this call does nothing, so a queued
        // pendingAction never runs.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any non-OK setup result the pending action stays queued and the callbacks are
                // not told of an error.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    pendingAction?.run()
                }
            }

            // Only the callbacks passed to this connection are notified; initialize passes null,
            // so nothing is notified then.
            override fun onBillingServiceDisconnected() {
                // Google Play billing client disconnected, notify any pending callbacks
                notifyErrors(callbacks)
            }
        })

        // This is logged as soon as the connection is started, before setup has finished.
        Logger.log("BillingService.onServiceConnected - billing service connected")
    }

    /**
     * Queries the purchases of the given types for restoration.
     */
    private fun queryProducts(types: Array<String>, code: String) {
        val purchaseParams = ProductQueryParams(types, code)

        TransactionRegistrar(
            service,
            billingClient,
            inAppReceiptRegister,
            restorer,
            purchaseParams
        ).run()
    }

    /**
     * Completes a purchase transaction by acknowledging the purchase with Google Play.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        // Launch a coroutine to perform the network operation asynchronously
        CoroutineScope(Dispatchers.IO).launch {
            // The coroutine starts on a fresh scope that nothing cancels, so it can outlive
            // disconnect.
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)

            // Use the safe-call operator (?.) to prevent crashes
            billingClient?.acknowledgePurchase(params.build())
        }
    }

    /**
     * Finds the LinkInfo product matching the purchase's product ID.
     * Returns null if no match is found.
     */
    private fun findProductByPurchase(purchase: Purchase): LinkInfo? =
        products.firstOrNull { product ->
            purchase.skus.any { sku -> sku != null && product.displayName == sku }
        }

    /**
     * Notifies all given callbacks of an error.
     */
    private fun notifyErrors(callbacks: ArrayList<PurchaseCallback>?) {
        // A null list is skipped, so callers may pass null when there is nothing to notify.
        callbacks?.forEach { it.onError() }
    }

    /**
     * Determines if the given result code is the specific error code 1408.
     */
    fun isSpecificErrorCode(resultCode: Int): Boolean {
        return resultCode == 1408
    }

    /**
     * Disconnects from Google Play Billing and nullifies service reference.
     */
    fun disconnect() {
        // billingClient keeps its reference after this, so loadProducts will not reconnect and
        // will report errors instead, because service is now null.
        billingClient?.endConnection()
        service = null
    }

    /**
     * Callback for Google Play purchase flow completion.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Cancelled or failed results, and OK results with no purchases, produce no broadcast and
        // no registration.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
        ) {
            service?.apply {
                // The verification start is broadcast even if no purchase ends up being
                // registered.
                broadcastTransactionsPurchaseStart()
                for (purchase in purchases) {
                    // Pending and already acknowledged purchases are skipped, so one purchase is
                    // not registered twice.
                    if (purchase != null
                        && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                        && !purchase.isAcknowledged
                    ) {
                        // Find the corresponding LinkInfo product by comparing productIds
                        // since the purchase object doesn't contain our LinkInfo object
                        findProductByPurchase(purchase)?.let { product ->
                            registerPurchaseTransaction(purchase, product)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers a completed purchase with the backend transaction system.
     */
    private fun registerPurchaseTransaction(purchase: Purchase, product: LinkInfo) {
        // Registration waits on a price lookup so the stored price can go with the transaction.
        getPrice(
            product.displayName,
            product.label,
            product.caption,
            product.subtitle,
            PurchaseRegistrationCallback(product, purchase, this)
        )
    }

    /**
     * Executes price fetch operation with proper error handling.
     */
    private fun executePriceFetch(params: GooglePriceRequestParams) {
        // Fetching needs both a client and a service; otherwise every callback is sent an error.
        if (billingClient != null && service != null) {
            ProductPriceFetcher(billingClient, params).refreshPrices()
        } else {
            ProductPriceFetcher(billingClient, params).reportErrors()
        }
    }

    /**
     * Fetches product pricing from Google Play.
     *
     * If the billing client has not been created yet, queues the request and connects;
     * otherwise calls [executePriceFetch] directly.
     */
    override fun loadProducts(
        productId: String?,
        productTag: String?,
        productType: String?,
        callbacks: ArrayList<PurchaseCallback>
    ) {
        val params = GooglePriceRequestParams(productId, productTag, productType).apply {
            this.callbacks = callbacks
        }

        // Only a missing client triggers a reconnect; a client that exists but is disconnected
        // goes straight to the fetch.
        if (billingClient == null) {
            // Billing client not connected yet, queue this request and attempt reconnection
            pendingAction = Runnable {
                executePriceFetch(params)
                // The slot is cleared after the fetch, so a later reconnect does not repeat it.
                pendingAction = null
            }
            connectBillingClient(callbacks)
        } else {
            executePriceFetch(params)
        }
    }

    /**
     * Initializes the billing manager and establishes initial connection to Google Play.
     */
    fun initialize() {
        // Restorer must exist before restorePurchases, since queryProducts passes it on.
        restorer = PurchaseRestorer(service)
        connectBillingClient(null)
    }

    fun attachActivity(activity: Activity) {}

    fun handlePurchaseIntent(purchaseIntent: Intent) {}

    fun restorePurchases(registerActions: String) {
        queryProducts(INAPP_PRODUCT_TYPES, registerActions)
    }

    /**
     * Starts the Play purchase flow for a product. The product is kept (through [purchaseProduct])
     * so the purchase update can be matched to it and registered with its tag; the callback gets
     * the product's price, or an error when the store cannot price it.
     */
    fun startPurchase(
        productId: String,
        productType: String,
        productTag: String?,
        offerToken: String?,
        callback: PurchaseCallback
    ) {
        purchaseProduct(LinkInfo(productId, productId, productTag, null, productType, offerToken))
        getPrice(productId, productTag, offerToken, productType, callback)
    }

    fun purchaseProduct(productModel: LinkInfo) {
        // Products are only ever added, so findProductByPurchase can match any product bought
        // before; the list grows with every call.
        products.add(productModel)
        val key = productModel.displayName

        val purchaseParams = GooglePurchaseRequestParams(
            key,
            productModel.subtitle,
            productModel.caption
        )
        // Uses the current client as is; before initialize it may still be null.
        PlayPurchaseRequest(billingClient, service, purchaseParams).run()
    }

    /**
     * Callback for registering a purchase with the backend after price is loaded.
     */
    private class PurchaseRegistrationCallback(
        private val product: LinkInfo,
        private val purchase: Purchase,
        private val manager: BillingManager
    ) : PurchaseCallback {

        override fun onPriceLoaded(productId: String?, price: Price?) {
            product.let { prd ->
                prd.url = prd.displayName

                val data = TransactionRegistrationRequestData(
                    purchase,
                    prd,
                    price ?: Price("","", 0L, "", 0)
                )

                manager.inAppReceiptRegister.registerTransaction(
                    data,
                    { transactionResult ->
                        // If there were successful purchases, acknowledge them
                        if (transactionResult.hasPurchasedTransactions()) {
                            // Acknowledging only after the backend reports a purchased transaction
                            // leaves failed registrations unacknowledged.
                            manager.acknowledgePurchase(purchase)
                        }

                        // Save subscription tokens for future restorations
                        if (prd.subtitle == "subs") {
                            manager.service?.saveToken(purchase)
                        }

                        // Handle and broadcast the result
                        manager.service?.handleAndBroadcastResult(transactionResult)
                    }
                )
            }
        }

        override fun onError() {
            // A failed price lookup ends in a registration error, and the purchase is neither
            // registered nor acknowledged.
            manager.service?.onRegistrationError()
        }
    }
}
