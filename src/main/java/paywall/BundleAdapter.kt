/*
 * Binds a list of priced product bundles to paywall cards in a RecyclerView, each card holding a
 * nested list of the bundle's products built by IssueAdapter. Binding fills the title,
 * description, optional ribbon, divider and a price button. Tapping the button hands the whole
 * bundle item to the onCtaClick lambda. The list and the issuesVisible flag live in the adapter,
 * and updateItems swaps the list and redraws every row.
 */
package paywall

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.home3.ProductBundleWithPrice
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class BundleAdapter(private var data : List<ProductBundleWithPrice>,
                    private var issuesVisible: Boolean,
                    private val onCtaClick: (ProductBundleWithPrice) -> Unit) : RecyclerView.Adapter<BundleAdapter.BundleViewHolder>() {

    class BundleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup is forced non-null with !!, so the inflated layout must contain all six ids
         * or building the holder throws.
         */
        val bundleNameView: PPTextView = view.findViewById(R.id.bundleNameTextView)!!
        val bundleDescriptionView: PPTextView = view.findViewById(R.id.bundleDescriptionTextView)!!
        val issuesList : RecyclerView = view.findViewById(R.id.bundleIssuesRecyclerView)!!
        val ctaButton : ProductPriceTextView = view.findViewById(R.id.ctaButton)!!
        val ribbonView : PPTextView = view.findViewById(R.id.ribbonTextView)!!
        val bottomDivider : ImageView = view.findViewById(R.id.bottomDivider)!!
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BundleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.paywall_bundle_element, parent, false)
        return BundleViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BundleViewHolder, position: Int) {
        val bundlePriceItem = data[position]
        val bundle = bundlePriceItem.productBundle
        holder.bundleNameView.text = bundle.title
        // Puts the localized sp_buy text first and wraps the description in quotes, so a
        // description X becomes the sp_buy text, a space, then "X".
        holder.bundleDescriptionView.text = "${holder.itemView.context.getString(R.string.sp_buy)} \"${bundle.description}\""

        // A new nested adapter is built on every bind, so a recycled card always lists the
        // products of the bundle now shown.
        holder.issuesList.adapter = IssueAdapter(bundle.products)

        if (!issuesVisible) {
            holder.issuesList.visibility = View.GONE
        }

        // The ribbon is shown only when bestOfferData is present with enabled set to true and it
        // carries ribbonData. Its colors go through Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        if (bundle.bestOfferData?.enabled == true) {
            val ribbonData = bundle.bestOfferData?.ribbonData
            ribbonData?.let {
                holder.ribbonView.visibility = View.VISIBLE
                holder.ribbonView.text = it.text
                holder.ribbonView.background.setTint(Color.parseColor(it.color))
                holder.ribbonView.setTextColor(Color.parseColor(it.textColor))
            }
        } else {
            holder.ribbonView.visibility = View.GONE
        }

        // Only the final row hides its bottom divider, so with three items position 2 is the one
        // without it.
        if (position == data.size - 1) {
            holder.bottomDivider.visibility = View.GONE
        }

        // Each bind makes a fresh listener whose callbacks all do nothing, so price state changes
        // on the button cause no extra work here.
        val productPriceListener = BundlePriceListener()

        // A null productId falls back to 0 before it is passed to the button with the store
        // product id and the listener.
        holder.ctaButton.setIssueIdentity(bundle.productId?.let { it.toInt() } ?: 0, bundle.storeProductId, productPriceListener)
        holder.ctaButton.setOnClickListener {
            onCtaClick(bundlePriceItem)
        }
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row rebinds, not only the
     * ones that changed.
     */
    fun updateItems(items: List<ProductBundleWithPrice>) {
        this.data = items
        notifyDataSetChanged()
    }

    /**
     * Gives setIssueIdentity a listener to call, with every ProductPriceListener callback left
     * empty.
     */
    class BundlePriceListener : ProductPriceListener {
        override fun onDownloadable(productPriceTextView: ProductPriceTextView) {
        }

        override fun onArchived(productPriceTextView: ProductPriceTextView) {
        }

        override fun onPriceLoaded() {
        }

        override fun onSsoLoginRequired(productPriceTextView: ProductPriceTextView) {
        }

        override fun onForSale(productPriceTextView: ProductPriceTextView) {
        }

        override fun onPriceError() {
        }

        override fun onConsumable(productPriceTextView: ProductPriceTextView) {
        }
    }
}
