/*
 * Parses a paged feed's items array into ProductBundle objects kept in an in-memory list that
 * callers read directly.
 */
package app.catalog

import com.ralsavia.paperlitcore.domain.ProductBundle
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * Collection of ProductBundle objects.
 *
 */
class ProductBundleList : PagedFeed() {

    private val bundles = ArrayList<ProductBundle>()

    // --- Public methods ---

    override fun setData(jsonData: String): ProductBundleList {
        super.setData(jsonData)
        // Each call appends to the existing list without clearing it; if parsing fails midway,
        // bundles already added stay and this list is still returned.
        try {
            val root = JSONObject(jsonData)
            val jsonItemsArray = root.getJSONArray("items")
            for (i in 0 until jsonItemsArray.length()) {
                val item = jsonItemsArray.getJSONObject(i)
                bundles.add(ProductBundle().setData(item.toString()))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return this
    }

    fun getBundles() = bundles

    // --- Ancillary ---

    fun getBundleCount() = bundles.size

}
