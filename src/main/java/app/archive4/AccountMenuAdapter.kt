/*
 * Binds a nullable list of menu entries to rows that show an icon, a title and a divider, and
 * passes row taps to the supplied lambda. A null list shows as zero rows. Each bind picks the
 * icon, sets the divider for the row's place in the list and replaces the row's click listener.
 */
package app.archive4

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.home3.MenuItemData
import com.tecnichenuove.elettro.R

class AccountMenuAdapter(private val items: List<MenuItemData>?,
                         private val onItemClick: (MenuItemData) -> Unit)
    : RecyclerView.Adapter<AccountMenuAdapter.AccountMenuViewHolder>() {

    class AccountMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes holder creation throw at once if the inflated row layout lacks any of these
         * three views.
         */
        val iconView = view.findViewById<ImageView>(R.id.imageView)!!
        val titleView = view.findViewById<TextView>(R.id.textView)!!
        val dividerView = view.findViewById<ImageView>(R.id.divider)!!
    }

    private fun onItemClicked(item: MenuItemData, view: View?) {
        onItemClick(item)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: AccountMenuViewHolder, position: Int) {
        items?.get(position)?.let { item ->
            item.iconResId?.let { resId ->
                holder.iconView.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.context, resId))
            } ?: run {
                holder.iconView.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.context, R.drawable.settings))
            }
            // A non-null icon URL is applied after the drawable, so it replaces either the item's
            // own resource or the settings fallback.
            item.iconUrl?.let { url ->
                holder.iconView.setImageURI(Uri.parse(url))
            }
            holder.titleView.text = item.title

            // Only the final row hides its divider: with 4 items, position 3 gets GONE and
            // positions 0 to 2 get VISIBLE. Both branches are set because a recycled holder keeps
            // whatever visibility it had last.
            if (position == items!!.size-1) {
                holder.dividerView.visibility = View.GONE
            } else {
                holder.dividerView.visibility = View.VISIBLE
            }

            // The listener captures the item bound here, so a recycled holder reports the item it
            // currently shows.
            holder.itemView.setOnClickListener { view ->
                onItemClicked(item, view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountMenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.fragment_account_menu_item, parent, false)
        return AccountMenuViewHolder(itemView)
    }
}
