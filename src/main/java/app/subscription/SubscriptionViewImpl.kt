package app.subscription

import errors.BillingError
import app.catalog.Product
import com.ralsavia.billing.Price
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import pagelabel.ExpiryInfo
import subscriptions.SubscriptionPresenter
import app.telemetry.StringUtils

class SubscriptionViewImpl(private val subscriptionPresenter: SubscriptionPresenter) : SectionListener {

    private fun filterAndShow(issueTotal: Int, articles: Map<Product, Price>, transactionCount: List<Product>) {
        // Leaves out offer entries whose product id is also listed without an offer.
        val baseProductIds = articles.keys
            .filter { !StringUtils.isNotEmpty(it.storeOfferCode) }
            .map { it.storeProductId }
        // An offer entry is dropped only when an entry without an offer has the same store product
        // id. For example, with "A", "A+offer" and "B+offer", the entry "A+offer" is hidden and
        // "B+offer" stays.
        val visible = subscriptionPresenter.showProducts(transactionCount, articles.filter { (p, _) ->
            !(StringUtils.isNotEmpty(p.storeOfferCode) && p.storeProductId in baseProductIds)
        })

        // The count returned by showProducts is passed as the visible count alongside issueTotal.
        subscriptionPresenter.updateVisibility(issueTotal, visible, transactionCount)
    }

    /**
     * Shows the message of an error.
     *
     * @param errorBundle The error.
     */
    override fun onIssueLoaded(errorBundle: BillingError) {
        subscriptionPresenter.showMessage(errorBundle.message)
    }

    /**
     * Shows the Google Play subscriptions when there are no active subscriptions.
     *
     * @param googlePlaySubscriptions The Google Play subscriptions.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSectionsLoaded(
        googlePlaySubscriptions: List<*>,
    ) {
        // Nothing is active or purchasable here, so both counts are zero and only the Play
        // subscriptions are passed.
        subscriptionPresenter.updateVisibility(
            0,
            0,
            googlePlaySubscriptions as List<Product>
        )
    }

    /**
     * Shows the Google Play subscriptions together with the active and purchasable ones.
     *
     * @param googlePlaySubscriptions               The Google Play subscriptions.
     * @param activeSubscriptions                   The active subscriptions.
     * @param purchasableWithoutActiveSubscriptions The purchasable subscriptions that are not active.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onPagesLoaded(
        googlePlaySubscriptions: List<*>,
        activeSubscriptions: Map<*, *>,
        purchasableWithoutActiveSubscriptions: Map<*, *>
    ) {
        // bindExpiries runs before filtering, and its return value becomes issueTotal.
        filterAndShow(
            issueTotal = subscriptionPresenter.bindExpiries(
                activeSubscriptions as Map<Product, ExpiryInfo>),
            articles = purchasableWithoutActiveSubscriptions as Map<Product, Price>,
            transactionCount = googlePlaySubscriptions as List<Product>)
    }

    override fun onRefresh() {
        subscriptionPresenter.display()
    }

    /**
     * Shows the Google Play subscriptions together with the active and purchasable ones.
     *
     * @param googlePlaySubscriptions               The Google Play subscriptions.
     * @param activeSubscriptions                   The active subscriptions.
     * @param purchasableWithoutActiveSubscriptions The purchasable subscriptions that are not active.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onArticlesLoaded(
        googlePlaySubscriptions: List<*>,
        activeSubscriptions: List<*>,
        purchasableWithoutActiveSubscriptions: Map<*, *>) {
        // The count from showTransactions for the active list becomes issueTotal.
        filterAndShow(
            issueTotal = subscriptionPresenter.showTransactions(activeSubscriptions as List<PurchasedTransaction>),
            articles = purchasableWithoutActiveSubscriptions as Map<Product, Price>,
            transactionCount = googlePlaySubscriptions as List<Product>
        )
    }
}
