/*
 * Shows the products of one bundle as a plain RecyclerView list, inflating one row per product and
 * writing its productId into the row's title view. BundleAdapter builds one of these for each
 * bundle card it binds.
 */
package paywall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ProductBundleDetail
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class IssueAdapter(private var data : List<ProductBundleDetail>) : RecyclerView.Adapter<IssueAdapter.IssueViewHolder>() {

    class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Forced non-null, so the row layout must contain titleTextView.
         */
        val titleView: PPTextView = view.findViewById(R.id.titleTextView)!!
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IssueViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.paywall_bundle_issue_list_element, parent, false)
        return IssueViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        val issue = data[position]
        // The product id, not a title, is what fills the text view.
        holder.titleView.text = issue.productId
    }

}
