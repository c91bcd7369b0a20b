/*
 * Holds PublicationCategory objects parsed from a paged feed's items array, and can merge in
 * categories from another list.
 */
package app.catalog

import com.ralsavia.paperlitcore.domain.PublicationCategory
import org.json.JSONException
import org.json.JSONObject

class PublicationCategoryList : PagedFeed() {

    private val categoriesList = ArrayList<PublicationCategory>()

    // --- Public methods ---

    fun addAllCategories(list: PublicationCategoryList) {
        // Appends without checking for duplicates, so the same category can appear twice.
        categoriesList.addAll(list.getCategories())
    }

    fun getCategories() = categoriesList

    fun getCategory(index: Int): PublicationCategory {
        // Throws IndexOutOfBoundsException when index is outside 0 until getCategoryCount().
        return categoriesList[index]
    }

    override fun setData(jsonData: String): PublicationCategoryList {
        super.setData(jsonData)
        try {
            val root = JSONObject(jsonData)
            val jsonItemsArray = root.getJSONArray("items")
            for (i in 0 until jsonItemsArray.length()) {
                val item = jsonItemsArray.getJSONObject(i)
                categoriesList.add(PublicationCategory().setData(item.toString()))
            }
        } catch (e: JSONException) {
            // A malformed document, missing items key or non-object element stops parsing here;
            // categories added before the failure are kept.
            e.printStackTrace()
        }

        return this
    }

    // --- Ancillary ---

    fun getCategoryCount() = categoriesList.size

}
