package billing

/**
 * Parameters for requesting product prices from Google Play.
 *
 * @property productId the Google Play product ID
 * @property productTag optional tag of the product
 * @property productType the product type ("inapp" or "subs")
 */
data class GooglePriceRequestParams(
    val productId: String?,
    val productTag: String?,
    private val productType: String?) : BillingRequestParams(productType) {

    /**
     * Callbacks to notify when prices are loaded or errors occur.
     */
    var callbacks: ArrayList<PurchaseCallback>? = null
}
