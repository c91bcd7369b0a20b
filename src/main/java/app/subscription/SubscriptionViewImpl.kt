package app.subscription

import errors.BillingError
import app.catalog.Product
import subscriptions.SubscriptionPresenter
import app.telemetry.StringUtils

class SubscriptionViewImpl(private val subscriptionPresenter: SubscriptionPresenter) : SectionListener {

    private fun filterAndShow(issueTotal: Int, articles: Map<Product, Int>, transactionCount: List<RenewableTransaction?>) {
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
    override fun onSectionsLoaded(
        googlePlaySubscriptions: List<RenewableTransaction?>,
    ) {
        // Nothing is active or purchasable here, so both counts are zero and only the Play
        // subscriptions are passed.
        subscriptionPresenter.updateVisibility(
            visible = 0,
            issueAuthOffer = 0,
            payments = googlePlaySubscriptions
        )
    }

    /**
     * Shows the Google Play subscriptions together with the active and purchasable ones.
     *
     * @param googlePlaySubscriptions               The Google Play subscriptions.
     * @param activeSubscriptions                   The active subscriptions.
     * @param purchasableWithoutActiveSubscriptions The purchasable subscriptions that are not active.
     */
    override fun onPagesLoaded(
        googlePlaySubscriptions: List<RenewableTransaction>,
        activeSubscriptions: Map<Product, Int>,
        purchasableWithoutActiveSubscriptions: Map<Product, Int>
    ) {
        // bindExpiries runs before filtering, and its return value becomes issueTotal.
        filterAndShow(
            issueTotal = subscriptionPresenter.bindExpiries(
                activeTransactions = activeSubscriptions),
            articles = purchasableWithoutActiveSubscriptions,
            transactionCount = googlePlaySubscriptions)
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
    override fun onArticlesLoaded(
        googlePlaySubscriptions: List<RenewableTransaction?>,
        activeSubscriptions: List<RenewableTransaction?>,
        purchasableWithoutActiveSubscriptions: Map<Product, Int>) {
        // The count from showTransactions for the active list becomes issueTotal.
        filterAndShow(
            issueTotal = subscriptionPresenter.showTransactions(activeSubscriptions),
            articles = purchasableWithoutActiveSubscriptions,
            transactionCount = googlePlaySubscriptions
        )
    }
}
