/*
 * Pairs a nullable product id with a nullable product name, compared by value.
 */
package app.catalog

data class ProductBundleDetail(
    val productId: String?,
    val productName: String?
)
