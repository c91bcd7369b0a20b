/*
 * Lists PelleVik items in a RecyclerView, each with a title, subtitle and icon. A CategoryItem
 * list maps each item's kind to a label and icon. updateItems replaces both lists together and
 * redraws every row, and taps go to onPelleVikClick with the bound item.
 */
package app.pellevik.inject

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config2.CategoryItem
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import pellevik.PelleVik

class PelleVikAdapter(
    private var items: List<PelleVik>? = null,
    private var labelItems: List<CategoryItem>? = null,
    private val onPelleVikClick: (PelleVik) -> Unit
): RecyclerView.Adapter<PelleVikAdapter.PelleVikViewHolder>() {
    /**
     * Null items give zero rows, so nothing is bound until updateItems is called.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(
        holder: PelleVikViewHolder,
        position: Int
    ) {
        val _holder = holder
        val item = items?.get(position)
        item?.let { pelleVik ->
            if(item.title.isBlank()) {
                _holder.titleView.visibility = View.GONE
            }
            else {
                _holder.titleView.visibility = View.VISIBLE
                _holder.titleView.text = item.title
            }
            // Reset to the raw kind and no icon first, because the holder may still show a label
            // and icon from an earlier item.
            _holder.subTitleView.text = item.kind
            _holder.iconView.setImageURI(null)
            _holder.iconView.setImageDrawable(null)
            // A matching category supplies the icon and replaces the raw kind with its label
            labelItems?.apply {
                forEach { categoryItem ->
                    if(categoryItem.getKind() == item.kind) {
                        _holder.iconView.setImageURI(Uri.parse(categoryItem.getIcon()))
                        _holder.subTitleView.text = categoryItem.getLabel()
                    }
                }
            }
            // The listener captures this bind's item, so a recycled holder reports the item it
            // currently shows.
            _holder.itemView.setOnClickListener { onPelleVikClick(pelleVik) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PelleVikViewHolder {
        return PelleVikViewHolder(
            LayoutInflater.from(parent.context)
            .inflate(
                R.layout.digi_content_item_template_3,
                parent,
                false
            )
        )
    }

    /**
     * Items and labels are set together, so a bind never sees new items with stale labels.
     */
    fun updateItems(items: List<PelleVik>, labelItemsList: List<CategoryItem>) {
        this.items = items
        this.labelItems = labelItemsList
        notifyDataSetChanged()
    }


    class PelleVikViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val titleView: PPTextView
        val subTitleView: PPTextView
        val iconView: CachedApiUrlImageView

        init {
            titleView = itemView.findViewById(R.id.titleTextView)!!
            subTitleView = itemView.findViewById(R.id.subTitleTextView)!!
            iconView = itemView.findViewById(R.id.iconImageView)!!
        }
    }

}
