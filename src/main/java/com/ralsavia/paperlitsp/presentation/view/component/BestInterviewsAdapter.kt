/*
 * Shows up to five featured-article cards, one per issue that has featured content, and opens the
 * article or checks the purchase when a card is tapped. The constructor routes the adapter through
 * NavigationHub, keeps only issues with featured content and takes the billing service from the
 * host activity. A tap on an archived issue broadcasts the article intent at once. Otherwise the
 * tap makes sure a billing service exists, binding one if needed, and runs SubscriptionLoader. The
 * listener callbacks then either broadcast the article or navigate home. billingService is shared,
 * lazily filled state that every later tap reuses.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import app.config2.AppConfiguration
import app.archive2.BillingReceiver
import app.archive2.FeaturedContentLinker
import app.billing2.BillingBinder
import app.transactions.TransactionStore
import app.catalog.Product
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.reader.model.IssueModel
import com.tecnichenuove.elettro.R
import errors.BillingError
import app.home2.NavigationHub
import app.subscription.SectionListener
import logging.Logger
import navigation.Navigator
import subscriptions.SubscriptionLoader
import app.reader2.ResourceListInteractor
import javax.inject.Inject

/**
 * Open so subclasses can override bindHolder. The activity may be null: billing lookup then yields
 * null and broadcasts are skipped. A non-null activity must be a PPNativeHomeActivity, or the
 * casts throw ClassCastException.
 */
open class BestInterviewsAdapter(
    private val activity: FragmentActivity?,
    issues: List<IssueModel?>
) : RecyclerView.Adapter<BestInterviewViewHolder>() {

    @Inject
    lateinit var firebaseBillingReceiver: BillingReceiver
    @Inject
    lateinit var api: ApiService
    @Inject
    lateinit var configuration: AppConfiguration
    
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var purchasedTransactions: TransactionStore
    @Inject
    lateinit var getSubscriptionListUseCase: ResourceListInteractor
    
    /**
     * Stays null until found on the activity or delivered through onServiceConnected. Once set,
     * later taps skip the binding step.
     */
    private var billingService: BillingSPService? = null

    /**
     * Holds only non-null issues that carry featured content after construction, but updateIssues
     * does not reapply that filter.
     */
    private val issues = ArrayList<IssueModel>()

    init {
        NavigationHub.routeBestInterviewsAdapter(this)

        // Nulls are dropped first, so FeaturedContentLinker only ever sees real issues.
        this.issues.addAll(FeaturedContentLinker().filterIssuesWithFeatured(issues.filterNotNull()))

        val ralsaviaAbsActivity = activity as PPNativeHomeActivity?
        billingService = ralsaviaAbsActivity?.billingService
    }

    /**
     * The listener's callbacks decide the outcome. onArticlesLoaded and onPagesLoaded broadcast
     * the article only if the issue is found among purchases, and go home otherwise.
     * onSectionsLoaded always goes home, while onIssueLoaded and onRefresh do nothing.
     */
    private fun loadSubscriptions(issue: IssueModel, featuredArticleContent: FeaturedArticleContent) {
        val sectionListener: SectionListener = object : SectionListener {
            override fun onArticlesLoaded(list: List<*>?, list1: List<*>?, map: Map<*, *>?) {
                // The second list is read as the purchased transactions.
                if (hasPurchasedIssue(list1, issue)) {
                    sendContentBroadcast(featuredArticleContent)
                } else {
                    navigateHome()
                }
            }

            override fun onPagesLoaded(list: List<*>?, map: Map<*, *>?, map1: Map<*, *>?) {
                // The map's keys are read as Product price entries.
                if (matchesPrices(map, issue)) {
                    sendContentBroadcast(featuredArticleContent)
                } else {
                    navigateHome()
                }
            }

            override fun onSectionsLoaded(list: List<*>?) {
                navigateHome()
            }

            override fun onIssueLoaded(billingError: BillingError?) {
            }

            override fun onRefresh() {
            }
        }

        val loader = SubscriptionLoader(
            getSubscriptionListUseCase,
            billingService,
            purchasedTransactions,
            sectionListener,
            firebaseBillingReceiver,
            configuration)

        loader.load(activity)
    }

    /**
     * The activity is asked again because its service may have been bound after this adapter was
     * built. Only when it is still null is a new connection made, and loading then waits for
     * onServiceConnected.
     */
    private fun checkSubscriptionAndBilling(issue: IssueModel, featuredArticleContent: FeaturedArticleContent) {
        if (billingService == null) {
            val ralsaviaAbsActivity = activity as PPNativeHomeActivity?
            billingService = ralsaviaAbsActivity?.billingService
        }

        if (billingService != null) { // is already bound with the billing service
            loadSubscriptions(issue, featuredArticleContent)
        } else {
            val connection: ServiceConnection = object : ServiceConnection {
                override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                    // The local name shadows the field, hence the qualified
                    // this@BestInterviewsAdapter assignment that caches the service for later
                    // taps.
                    val billingService = (iBinder as BillingBinder).getService()
                    this@BestInterviewsAdapter.billingService = billingService
                    loadSubscriptions(issue, featuredArticleContent)

                    Logger.debug("ModuleViewBestInterviewsAdapter.checkActiveSubscriptionAndBilling() - onServiceConnected()")
                }

                override fun onServiceDisconnected(componentName: ComponentName) {
                    Logger.debug("ModuleViewBestInterviewsAdapter.checkActiveSubscriptionAndBilling() - onServiceDisconnected()")
                }
            }

            BillingSPService.connectTo(activity, connection)
        }
    }

    /**
     * Walks the list by index, casting each element to PurchasedTransaction. Only transactions
     * whose isActive is false are searched. If one lists issue.issueId among its publications the
     * result is true. A null or empty list gives zero iterations and false.
     */
    private fun hasPurchasedIssue(purchasedTransactions: List<*>?, issue: IssueModel): Boolean {
        val transactionSize = purchasedTransactions?.size ?: 0
        var purchasedTransaction: PurchasedTransaction?
        var publications: List<*>
        for (i in 0 until transactionSize) {
            purchasedTransaction = purchasedTransactions?.get(i) as PurchasedTransaction?
            if (purchasedTransaction != null && !purchasedTransaction.isActive) {
                publications = purchasedTransaction.productInfo.publications
                for (s in publications) {
                    if (issue.issueId == s) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * For each Product key in the price map, this scans the stored transactions for one with the
     * same storeProductId. It returns true if that transaction's publications contain
     * issue.issueId. A null or empty map returns false without touching the store, and keys that
     * are not Product throw ClassCastException.
     */
    private fun matchesPrices(prices: Map<*, *>?, issue: IssueModel): Boolean {
        if (prices != null && prices.values.isNotEmpty()) {
            val productMap = prices.entries
            val productMapIterator = productMap.iterator()
            while (productMapIterator.hasNext()) {
                val pk = productMapIterator.next().key as Product
                for (purchasedTransaction in purchasedTransactions.getTransactions().filterIsInstance<PurchasedTransaction>()) {
                    val productInfo = purchasedTransaction.productInfo
                    if (pk.storeProductId == productInfo.storeProductId) {
                        val productInfoPublications = productInfo.publications
                        for (productInfoPublication in productInfoPublications) {
                            if (productInfoPublication == issue.issueId) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Does nothing when there is no activity or no intent can be built. LocalBroadcastManager
     * delivers the intent only to receivers registered in this process.
     */
    private fun sendContentBroadcast(featuredArticleContent: FeaturedArticleContent?) {
        if (activity != null && activity.applicationContext != null) {
            val intent = featuredArticleContent?.createArticleIntent("web_template_prefs", configuration)
            if (intent != null) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            }
        }
    }

    private fun navigateHome() {
        navigator.navigateHome(activity)
    }

    /**
     * Drives getItemCount, so the row count follows featured items, not raw issues.
     */
    protected fun collectFeaturedItems(): List<FeaturedArticleContent> {
        return FeaturedContentLinker().collectFeaturedContent(issues)
    }

    override fun onBindViewHolder(holder: BestInterviewViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    /**
     * Only the first featured article of the issue fills the card. If the issue has no featured
     * content or an empty article list, the recycled holder keeps its previous texts, image and
     * click listener.
     */
    open fun bindHolder(viewHolder: BestInterviewViewHolder, position: Int) {
        val issue = issues[position]
        val featuredArticleContent = issue.featuredContent
        val featuredArticleContentItems = featuredArticleContent?.getArticles()
        if (featuredArticleContent != null && featuredArticleContentItems != null && featuredArticleContentItems.isNotEmpty()) {
            val item = featuredArticleContentItems[0]
            val mediaUrl = item.media
            if (mediaUrl != null) {
                viewHolder.imageView.setImageURI(Uri.parse(mediaUrl))
            }
            viewHolder.readTimeView.text = viewHolder.itemView.context.getString(
                R.string.sp_read_time_min,
                item.readingTime)
            viewHolder.tagView.text = item.tag
            viewHolder.titleView.text = item.title
            viewHolder.authorView.text = viewHolder.itemView.context.getString(
                R.string.sp_by_author,
                item.author)
            viewHolder.dateView.text = item.date
            // The issue and article are captured per bind, so a recycled holder acts on whatever
            // issue it last showed.
            viewHolder.itemView.setOnClickListener {
                if (issue.downloadState.isArchived) {
                    sendContentBroadcast(featuredArticleContent)
                } else {
                    checkSubscriptionAndBilling(issue, featuredArticleContent)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BestInterviewViewHolder {
        // Inflate the layout and return a new BestInterviewViewHolder
        return BestInterviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.best_interview_element, parent, false))
    }

    /**
     * Replaces the list wholesale and redraws every row.
     */
    fun updateIssues(updatedIssues: List<IssueModel>) {
        issues.clear()
        issues.addAll(updatedIssues)
        notifyDataSetChanged()
    }

    // limit di 5 elementi
    override fun getItemCount(): Int {
        // Positions index into issues in bindHolder, so this relies on the featured-item count not
        // exceeding issues.size. For example, seven featured items give five rows.
        val count = collectFeaturedItems().size
        return if (count <= 5) count else 5
    }

}
