/*
 * Treats the whole data string as a top-level JSON array and turns each element into a Category,
 * in array order.
 */
package app.config2

import com.ralsavia.reader.util.PPJsonDataObject
import org.json.JSONArray

class CategoryList : PPJsonDataObject() {
    private var categories: MutableList<Category> = mutableListOf()

    fun getCategories(): List<Category> = categories

    override fun setData(dataString: String?): CategoryList {
        val self = super.setData(dataString) as CategoryList

        // The list is cleared first, so calling setData again replaces the categories instead of
        // adding to them.
        self.categories.clear()

        val categories = JSONArray(dataString)
        for (i in 0..categories.length() - 1) {
            self.categories.add(
                Category().setData(categories.getJSONObject(i).toString())
            )
        }

        return self
    }
}
