/*
 * Holds one menu entry, which can nest further entries as children.
 */
package app.home3

data class MenuItemData(
    val title: String?,
    val url: String? = null,
    val tag: String? = null,
    val iconUrl: String? = null,
    val iconResId: Int? = -1,
    val items: List<MenuItemData?> = emptyList()
)
