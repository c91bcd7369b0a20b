package app.paywall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.home3.ProductBundleWithPrice
import app.cydenex.template.BaseElementView
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import logging.Logger
import paywall.BundleAdapter

/**
 * Paywall element that lists purchasable bundles; setupBundles must run before populateBundles,
 * because the adapter is lateinit.
 */
class PaywallBundlesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseElementView(context, attrs, defStyleAttr) {

    private lateinit var paywallBundleAdapter: BundleAdapter

    companion object {

        /**
         * Shared by every instance through the companion, so the last setupBundles call decides
         * the empty-list behaviour for all of them.
         */
        @JvmStatic
        var showListBundle: Boolean = false
    }

    /**
     * Hides the spinner, then shows the bundles, an empty-state message, or nothing at all.
     */
    fun populateBundles(bundlesList: List<ProductBundleWithPrice>) {
        findViewById<ProgressBar>(R.id.spinner)?.visibility = View.GONE
        // A bundle without a store price stays listed; handleBundlePurchase buys nothing for it
        val validBundles = bundlesList
        Logger.log(validBundles.size.toString() + " valid product bundles found")
        if (validBundles.isNotEmpty()) {
            paywallBundleAdapter.updateItems(validBundles)
            findViewById<RecyclerView>(R.id.bundlesRecyclerView)?.let { rv ->
                rv.adapter = paywallBundleAdapter
                rv.visibility = View.VISIBLE
            }
        } else if (showListBundle) {
            // data retrieved, but empty
            findViewById<PPTextView>(R.id.noBundlesTextView)?.visibility = View.VISIBLE
        } else {
            // Hide the whole element
            visibility = View.GONE
        }
    }

    override fun getContentLayoutId() = R.layout.paywall_element_bundles
    override fun getTitleId() = R.string.sp_product_bundles_title

    fun setupBundles(listBundle: Boolean, onBundleClick: (ProductBundleWithPrice) -> Unit) {
        // The base setup builds the title row and the content before the lookups, as in the other sections.
        super.setup(null)
        showListBundle = listBundle
        // Starts empty; populateBundles supplies the items later.
        paywallBundleAdapter = BundleAdapter(
            emptyList(),
            showListBundle
        ) { selectedBundle ->
            onBundleClick(selectedBundle)
        }
        findViewById<RecyclerView>(R.id.bundlesRecyclerView)?.let { rv ->
            rv.adapter = paywallBundleAdapter
        }
    }
}
