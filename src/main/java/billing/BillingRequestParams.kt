package billing

/**
 * Base class for Google Play billing request parameters.
 *
 * @property productType the product type ("inapp" or "subs")
 */
abstract class BillingRequestParams(
    private val productType: String?) {

    /**
     * Returns the normalized product type, defaulting to "inapp" for anything other than "subs".
     */
    val normalizedProductType: String
        get() = when (productType) {
            "inapp" -> "inapp"
            "subs" -> "subs"
            else -> "inapp"
        }
}
