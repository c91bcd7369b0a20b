/*
 * Fills a CategoryItem from a JSON string. Only three optional string keys are read: kind, label
 * and icon.
 */
package app.config2

import com.ralsavia.reader.util.PPJsonDataObject

class CategoryItem : PPJsonDataObject() {
    private var kind: String = ""
    private var label: String = ""
    private var icon: String = ""

    fun getKind(): String = kind

    fun getLabel(): String = label

    fun getIcon(): String = icon

    override fun setData(dataString: String?): CategoryItem {
        val self = super.setData(dataString) as CategoryItem

        // A key that is missing leaves its field unchanged, which is an empty string on a new
        // object.
        if (self.hasKey("kind")) self.kind = self.getStringForKey("kind")
        if (self.hasKey("label")) self.label = self.getStringForKey("label")
        if (self.hasKey("icon")) self.icon = self.getStringForKey("icon")

        return self
    }
}
