/*
 * Pairs a product bundle with a price that may be absent.
 */
package app.home3

import com.ralsavia.billing.Price
import com.ralsavia.paperlitcore.domain.ProductBundle

data class ProductBundleWithPrice(
    val productBundle: ProductBundle,
    val price: Price?
)
