package billing

/**
 * Parameters for querying Google Play products for restoration.
 *
 * @property productTypes array of product types to query ["inapp", "subs"]
 * @property queryId value passed along from the restore request
 */
class ProductQueryParams(
    val productTypes: Array<String>,
    val queryId: String?)
