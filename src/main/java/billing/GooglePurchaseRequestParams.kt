package billing

/**
 * Parameters for initiating a Google Play purchase.
 *
 * @property productId the Google Play product ID
 * @property productType the product type ("inapp" or "subs")
 * @property offerToken the offer token for subscriptions
 */
data class GooglePurchaseRequestParams(
    val productId: String?,
    val productType: String?,
    val offerToken: String?) : BillingRequestParams(productType)
