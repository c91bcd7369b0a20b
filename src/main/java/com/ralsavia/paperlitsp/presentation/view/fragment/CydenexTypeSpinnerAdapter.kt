/*
 * Supplies a spinner with a fixed two-entry list of label types, building a new row from one
 * layout on every request for both the closed view and the drop-down rows. The closed view shows
 * the type name with an arrow. Drop-down rows hide the arrow, show a prompt above the first row
 * and a separator under every row except the last. The type held in selectedType gets its
 * selected-image view shown. selectType replaces that type and calls notifyDataSetChanged.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.content.Context
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.tecnichenuove.elettro.R
import pagelabel.LabelType

class CydenexTypeSpinnerAdapter(
    private val context: Context,
    private var selectedType: LabelType?,
) : BaseAdapter(), SpinnerAdapter {

    companion object {

        /**
         * List order defines positions: position 0 is CONTENT, which is the drop-down row that
         * shows the prompt, and position 1 is TITLE.
         */
        val types = listOf(
            LabelType.CONTENT,
            LabelType.TITLE,
        )
    }

    /**
     * convertView is never passed in, so every call inflates a fresh view with a null parent and
     * no view is recycled.
     */
    private fun createItemView(position: Int, isDropDown: Boolean): View {
        // Custom layout for each spinner item
        val type = types[position]
        val itemView = View.inflate(context, R.layout.fragment_search_newstand_type_item, null)
        // Initialise the name text view
        val nameTextView = itemView.findViewById<TextView>(R.id.nameTextView)!!
        nameTextView.text = context.getString(type.labelResId)
        // If this is a drop down view and at position zero, show the prompt
        if (isDropDown && position == 0) {
            val prompt = itemView.findViewById<View>(R.id.prompt)!!
            prompt.visibility = View.VISIBLE
        }
        // Set the selected image visibility
        val selectedImageView = itemView.findViewById<View>(R.id.selectedImageView)!!
        // A null selectedType matches no entry, so every row hides the selected image.
        selectedImageView.visibility = if (selectedType == type) View.VISIBLE else View.GONE
        // Set the arrow visibility
        setArrowVisibility(isDropDown, itemView)
        // Set the separator visibility
        setSeparatorVisibility(position, isDropDown, itemView)
        return itemView
    }

    private fun setArrowVisibility(isDropDown: Boolean, itemView: View) {
        val visibility = if (isDropDown) View.GONE else View.VISIBLE
        val arrowImageView = itemView.findViewById<View>(R.id.arrowImageView)!!
        arrowImageView.visibility = visibility
    }

    private fun setSeparatorVisibility(position: Int, isDropDown: Boolean, itemView: View) {
        // count is types.size, which is 2, so only position 1 counts as last. In the drop-down
        // only position 0 gets a separator, and the closed view never shows one.
        val itemIsNotLast = position != count - 1
        val separatorVisible = isDropDown && itemIsNotLast
        val visibility = if (separatorVisible) View.VISIBLE else View.GONE
        // Set the separator visibility
        val separator = itemView.findViewById<View>(R.id.separator)!!
        separator.visibility = visibility
    }

    /**
     * Position must be 0 or 1; any other value throws IndexOutOfBoundsException from the list
     * lookup.
     */
    fun selectType(position: Int) {
        selectedType = types[position]
        notifyDataSetChanged()
    }

    override fun getCount() = types.size

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
        createItemView(position, true)

    override fun getItem(position: Int) = types[position]

    /**
     * The position doubles as the id, and hasStableIds reports false.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
        createItemView(position, false)

    /**
     * Every row uses the same layout, so one view type is reported.
     */
    override fun getItemViewType(position: Int) = 0

    override fun getViewTypeCount() = 1

    override fun isEmpty() = types.isEmpty()

    override fun hasStableIds() = false

    override fun registerDataSetObserver(dataSetObserver: DataSetObserver) {
        // Not implemented
    }

    override fun unregisterDataSetObserver(dataSetObserver: DataSetObserver) {
        // Not implemented
    }
}
