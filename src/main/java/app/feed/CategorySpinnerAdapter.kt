/*
 * Supplies the rows of a category filter spinner: row 0 is an "all" entry, and each later row
 * shows the category at position minus one in the list. The selected category is kept in a single
 * field that selectCategory or setSelectedPosition updates. Every row, collapsed or drop-down, is
 * built by one method that inflates a fresh layout and sets its name, check mark, prompt, arrow
 * and separator.
 */
package app.feed

import android.content.Context
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import app.catalog.PublicationCategoryList
import com.ralsavia.paperlitcore.domain.PublicationCategory
import com.tecnichenuove.elettro.R

class CategorySpinnerAdapter(private val context: Context, private val categoriesList: PublicationCategoryList) : BaseAdapter(), SpinnerAdapter {

    private var selectedCategory: PublicationCategory? = null

    /** Marks the category of the row as selected; row 0 ("all") clears the selection. */
    fun selectCategory(position: Int) {
        selectedCategory = if (position > 0) categoriesList.getCategory(position - 1) else null
    }

    override fun getCount(): Int {
        // One extra row for the leading "all" entry: with 3 categories the count is 4, so it is
        // never below 1.
        return categoriesList.getCategoryCount() + 1
    }

    override fun getItem(position: Int): Any? {
        return if (position > 0) categoriesList.getCategory(position - 1) else false
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * convertView is ignored, so each call inflates a new row instead of reusing an old one.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, false)
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isEmpty(): Boolean {
        return false
    }

    override fun registerDataSetObserver(observer: DataSetObserver) {
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, true)
    }

    private fun createView(position: Int, isDropDown: Boolean): View {
        val view = View.inflate(context, R.layout.fragment_search_newstand_category_item, null)

        if (position > 0) {
            val category = categoriesList.getCategory(position - 1)
            val nameTextView = view.findViewById<View>(R.id.nameTextView) as TextView
            nameTextView.text = category.name

            val selectedImageView: View = view.findViewById(R.id.selectedImageView)!!
            // The check mark is matched by categoryId, so it appears on the row whose category has
            // the same id as the selected one.
            selectedImageView.visibility = if (selectedCategory?.categoryId == category.categoryId) View.VISIBLE else View.GONE
        } else {
            val nameTextView = view.findViewById<View>(R.id.nameTextView) as TextView
            nameTextView.text = context.getString(R.string.sp_filter_by_category_all)

            val prompt: View = view.findViewById(R.id.prompt)!!
            val selectedImageView: View = view.findViewById(R.id.selectedImageView)!!
            // position is already 0 in this branch, so only isDropDown decides: the open list
            // shows the prompt and checks "all" when no category is selected.
            if (isDropDown && position == 0) {
                prompt.visibility = View.VISIBLE
                selectedImageView.visibility =  if (selectedCategory != null) View.GONE else View.VISIBLE
            } else {
                prompt.visibility = View.GONE
                selectedImageView.visibility = View.GONE
            }
        }

        setArrowVisibility(isDropDown, view)
        setSeparatorVisibility(position, isDropDown, view)

        return view
    }

    private fun setArrowVisibility(isDropDown: Boolean, view: View) {
        val arrowImageView: View = view.findViewById(R.id.arrowImageView)!!
        // The arrow appears only on the collapsed spinner view, never on drop-down rows.
        val arrowVisibility: Int = if (isDropDown) View.GONE else View.VISIBLE
        arrowImageView.visibility = arrowVisibility
    }

    private fun setSeparatorVisibility(position: Int, isDropDown: Boolean, view: View) {
        val separator: View = view.findViewById(R.id.separator)!!
        // Separators go under every drop-down row except the last: with 4 rows, rows 0 to 2 get
        // one.
        separator.visibility = if (isDropDown && position != getCount() - 1) View.VISIBLE else View.GONE
    }

    fun setSelectedPosition(position: Int) {
        // Unlike selectCategory, this also calls notifyDataSetChanged.
        selectedCategory = if (position > 0) categoriesList.getCategory(position - 1) else null
        notifyDataSetChanged()
    }
}
