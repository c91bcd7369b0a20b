/*
 * Fills a Category from a JSON string. It reads an optional label and an optional "items" array,
 * and turns each array element into a CategoryItem by serializing the element again and parsing
 * it.
 */
package app.config2

import com.ralsavia.reader.util.PPJsonDataObject
import org.json.JSONArray

class Category : PPJsonDataObject() {
    private var label = ""
    private var items: MutableList<CategoryItem> = ArrayList()

    fun getLabel(): String = label

    fun getItems(): List<CategoryItem> = items

    override fun setData(dataString: String?): Category {
        val self = super.setData(dataString) as Category

        if (self.hasKey("categoryLabel")) {
            self.label = self.getStringForKey("categoryLabel")
        }

        if (self.hasKey("items")) {
            val items = JSONArray(self.getStringForKey("items"))
            // When the array is empty, 0..length()-1 becomes 0..-1, which has no elements. New
            // items are appended to whatever the list already holds.
            for (i in 0..items.length() - 1) {
                self.items.add(
                    CategoryItem().setData(items.getJSONObject(i).toString())
                )
            }
        }

        return self
    }
}
