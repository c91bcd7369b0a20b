/*
 * Shows a magazine home screen made of four module views (logged user, featured article, last
 * issues, best interview), all fed from one shared issues list whose index 0 is treated as the
 * latest issue. Once openCheckout has stored the publications and showIssues delivers issues, the
 * local archive is loaded for the publication ids, purchase or download state is refreshed on the
 * list, and featured articles are fetched on an IO coroutine before each module is started on the
 * main thread. Local broadcast receivers, chosen by configuration.isPurchaseEnabled(), later merge
 * transaction, download or purchase updates into the list and rebind the modules. A progress bar
 * stays visible until all four module types report loading finished.
 */
package app.feed

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.archive.ArchiveCallback
import app.archive.LocalIssuesArchive
import app.archive2.ArchivedIssueReceiver
import app.archive2.FeaturedContentLinker
import app.archive2.IssueStatusManager
import app.archive2.PurchaseStateResolver
import app.archive2.SyncReceiver
import app.archive2.SyncSource
import app.archive2.TransactionResultReceiver
import app.transactions.TransactionStore
import app.catalog.PublicationCategoryList
import app.config2.AppConfiguration
import app.home2.NavigationHub
import app.home3.IssuePresenter2
import app.home3.PurchaseReceiver
import app.newstand.NewstandContract
import app.cydenex.template.IssueGridView
import app.cydenex.template.StoreView
import app.view.ReaderActions
import api.ApiService
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.component.BaseModuleView
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewBestInterview
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewFeaturedArticle
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLastIssues
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.PPArchivedIssue
import com.tecnichenuove.elettro.R
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.viewmodel.ArchiveViewModel
import app.catalog.PublicationList
import navigation.Navigator

/**
 * Acts as view and callback for the presenters, receivers and modules, so every one of them
 * reports back into this instance, and they all read or replace the same issues field.
 */
class MagazineFlowFragment : Fragment(), IssueGridView, StoreView,
    TransactionResultReceiver.TransactionUpdateCallback, ArchivedIssueReceiver.DradaVoCallback,
    BaseModuleView.LoadingListener, PurchaseReceiver.Callback {

    /**
     * analytics lives in the companion, so it is shared by every instance, and a fragment
     * recreated through its no-argument constructor still sees the last value set here.
     */
    companion object {
        private var analytics: ReaderActions? = null
        /**
         * Sets the shared analytics before constructing, so each call also changes the value seen
         * by any instance that already exists.
         */
        fun newInstance(analytics: ReaderActions): MagazineFlowFragment {

            setAnalytics(analytics)
            return MagazineFlowFragment()
        }

        fun setAnalytics(analytics: ReaderActions?) {
            this.analytics = analytics
        }
    }

    private var featuredArticleModule: ModuleViewFeaturedArticle? = null
    /**
     * Gives SyncReceiver access to the fragment's issues; getPendingIssues reads the field on each
     * call, so it always returns the current list, even after that list has been replaced.
     */
    private val issueListCallback = object : SyncSource {
        override fun getPendingIssues(): MutableList<IssueModel> {
            return issues
        }

        override fun triggerSync() {
            // Only the issue at index 0 is rebound; with an empty list, triggerSync does nothing.
            if (issues.size > 0) {
                val lastIssue = issues[0]
                CoroutineScope(Dispatchers.Main).launch {
                    ssoModule?.bindData(lastIssue, configuration)
                }
            }
        }
    }

    private var firebaseReceiver: SyncReceiver? = null
    private var archiveLoader: LocalIssuesArchive? = null
    private var publications: PublicationList? = null
    private var homePresenter: NewstandContract? = null
    private var viewModel: ArchiveViewModel? = null
    /**
     * Replaced rather than cleared by hideIssues and appendIssues, so a list handed out earlier
     * keeps its old contents.
     */
    private var issues: MutableList<IssueModel> = ArrayList()

    /**
     * Pending module types; onLoadingFinished removes each type as it reports, and content is
     * shown once the list is empty. Nothing refills it, so the content stays visible after that.
     */
    private val moduleTypes = arrayListOf(
        BaseModuleView.ModuleType.SSO_MODULE,
        BaseModuleView.ModuleType.FEATURED_ARTICLE_MODULE,
        BaseModuleView.ModuleType.LAST_ISSUE_MODULE,
        BaseModuleView.ModuleType.BEST_INTERVIEW_MODULE
    )


    private var progressBar: ProgressBar? = null
    private var contentView: ViewGroup? = null
    private var ssoModule: ModuleViewLoggedUser? = null
    private var lastIssuesModule: ModuleViewLastIssues? = null
    private var bestInterviewModule: ModuleViewBestInterview? = null
    private var transactionUpdatedReceiver: TransactionResultReceiver? = null
    private var issueDownloadedReceiver: ArchivedIssueReceiver? = null
    private var issuePurchaseReceiver: PurchaseReceiver? = null

    /**
     * These lateinit fields must be assigned before onActivityCreated, since registerReceivers
     * reads configuration and purchasedTransactions and would otherwise throw
     * UninitializedPropertyAccessException.
     */
    lateinit var issueStatusUpdaterV2: IssueStatusManager
    lateinit var configuration: AppConfiguration
    lateinit var navigator: Navigator
    lateinit var purchasedTransactions: TransactionStore
    lateinit var publicationIssueListPresenter: IssuePresenter2
    lateinit var api: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationHub.routeSearchPanel(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_magazine_template6, container, false)
        progressBar = view.findViewById(R.id.magazine_template_progress)
        contentView = view.findViewById(R.id.magazine_template_content)
        // findViewById returns null when an id is missing from the layout, and every later use of
        // a module field is a safe call, so an absent module is skipped.
        ssoModule = view.findViewById<ModuleViewLoggedUser>(R.id.module_sso)?.apply {
            loadingListener = this@MagazineFlowFragment
        }

        featuredArticleModule = view.findViewById<ModuleViewFeaturedArticle>(R.id.module_featured_article)?.apply {
            loadingListener = this@MagazineFlowFragment
        }
        lastIssuesModule = view.findViewById<ModuleViewLastIssues>(R.id.module_last_issue)?.apply {
            loadingListener = this@MagazineFlowFragment
        }
        bestInterviewModule = view.findViewById<ModuleViewBestInterview>(R.id.module_best_interview)?.apply {
            loadingListener = this@MagazineFlowFragment
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The loader and the presenter are created only once per instance, but addObserver,
        // attachView and registerReceivers run again on every call.
        if (archiveLoader == null) {
            archiveLoader = LocalIssuesArchive(context)
        }
        if (homePresenter == null) {
            // The cast requires the host activity to be a PPNativeHomeActivity; any other host
            // throws ClassCastException.
            homePresenter = (activity as PPNativeHomeActivity).getNewstandPresenter()
        }
        homePresenter?.addObserver(this)
        homePresenter?.attachView(activity as PPNativeHomeActivity, analytics)
        registerReceivers()
    }

    override fun openCheckout(publicationList: PublicationList?, title: String?, publicationCategoryList: PublicationCategoryList?) {
        // Ignored while the fragment is detached, so publications stays unset and appendIssues
        // will not request the archive.
        if (isAdded) {
            publications = publicationList
            // Only the first publication is used; an empty list would throw here, and a null list
            // yields a null publication id.
            val publication = publicationList?.getPublication(0)

            // ViewModelProvider(this) scopes the model to this fragment, so repeated calls return
            // the same ArchiveViewModel instance.
            val issueViewModel = ViewModelProvider(this).get(ArchiveViewModel::class.java)
            this.viewModel = issueViewModel
            publicationIssueListPresenter.attach(this, issueViewModel)
            publicationIssueListPresenter.setIssueId(publication?.publicationId)

        }
    }

    override fun openAfterPurchase(fragmentActivity: FragmentActivity?, issue: IssueModel?) {

        // Replaces only the first stored issue whose ids match the purchased one, then rebinds the
        // modules and opens that issue. If nothing matches or issue is null, nothing is opened.
        issue?.let { newIssue ->
            for (i in 0 until issues.size) {
                val oldIssue = issues[i]
                if (oldIssue.matchesIds(newIssue.issueId, newIssue.publicationId)) {
                    issues[i] = newIssue
                    refreshModules()
                    navigator.openIssue(fragmentActivity, newIssue, 0)
                    break
                }
            }
        }
    }

    /**
     * These view callbacks are no-ops; loading state is shown through the progress bar and
     * onLoadingFinished instead.
     */
    override fun showLoading(){}
    override fun hideLoading2() {}
    override fun showMessage(message: String?) {}
    override fun showEmptyMessage() {}

    override fun hideIssues() {
        // A new empty list is assigned, so refreshModules and the loaders do nothing until issues
        // arrive again.
        issues = ArrayList()
    }

    override fun showIssues(issues: List<IssueModel>?) {
        // toMutableList makes a copy, so the presenter's list is not the one stored; a null
        // argument leaves issues unchanged.
        appendIssues(issues?.toMutableList())
    }

    override fun findIssue(issueId: String?, publicationId: String?): IssueModel? {
        // Returns the first issue matching both ids, or null when none match or the list is empty.
        for (model in issues) {
            if (model.matchesIds(issueId, publicationId)) {
                return model
            }
        }
        return null
    }

    override fun getIssues(): List<IssueModel> {
        // Returns the live list, not a copy, so later in-place edits such as mergeIssueStatus are
        // visible through it.
        return this.issues
    }

    override fun appendIssues(issues: MutableList<IssueModel>?) {
        // Despite the name, the given list replaces issues and is stored as is, not copied. A null
        // list returns before any archive request.
        if (issues != null) {
            this.issues = issues
        } else {
            return
        }
        // The archive is requested only if openCheckout has already set publications with non-null
        // ids; the ids are copied into an ArrayList because requestArchive takes that type.
        CoroutineScope(Dispatchers.Main).launch {
            publications?.let { list ->
                list.publicationIds?.let {
                    val archive = ArrayList<String>()
                    archive.addAll(it)
                    requestArchive(archive)
                }
            }
        }
    }

    /**
     * Called by ArchivedIssueReceiver when a download broadcast arrives; downloaded state is
     * merged into the stored issues, then all modules are rebound.
     */
    override fun onArchivedIssues(downloadedIssue: List<IssueModel>) {
        mergeIssueStatus(downloadedIssue)
        refreshModules()
    }

    override fun onTransactionIssuesChanged(changedIssues: List<IssueModel>) {
        mergeIssueStatus(changedIssues)
        refreshModules()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val activity: FragmentActivity? = getActivity()
        var localManager: LocalBroadcastManager? = null
        if (activity != null) {
            localManager = LocalBroadcastManager.getInstance(activity)
        }
        // Unregisters by the same isPurchaseEnabled() test that registerReceivers used, so the
        // flag must not change between the two calls. When the activity is already gone,
        // unregistering is skipped but the fields are still cleared.
        if (!configuration.isPurchaseEnabled()) {
            if (issueDownloadedReceiver != null) {
                if (localManager != null) {
                    localManager!!.unregisterReceiver(issueDownloadedReceiver!!)
                }
                Logger.logD("MagazineFlowFragment - Unregistered transactionUpdatedReceiver")
            }
            issueDownloadedReceiver = null
            if (transactionUpdatedReceiver != null) {
                if (localManager != null) {
                    localManager!!.unregisterReceiver(transactionUpdatedReceiver!!)
                }
                Logger.logD("MagazineFlowFragment - Unregistered issueDownloadedReceiver")
            }
            transactionUpdatedReceiver = null
            if (issuePurchaseReceiver != null) {
                if (localManager != null) {
                    localManager!!.unregisterReceiver(issuePurchaseReceiver!!)
                }
                Logger.logD("MagazineFlowFragment - Unregistered issuePurchaseReceiver")
            }
            issuePurchaseReceiver = null
        }
        if (configuration.isPurchaseEnabled()) {
            if (firebaseReceiver != null) {
                if (localManager != null) {
                    localManager!!.unregisterReceiver(firebaseReceiver!!)
                }
                Logger.logD("MagazineFlowFragment - Unregistered FirebaseTransactionReceiver")
            }
            firebaseReceiver = null
        }
        // Billing and the presenters are released on every view destruction, whichever receiver
        // path was taken.
        ssoModule?.unbindBilling()
        homePresenter?.destroy()
        publicationIssueListPresenter.destroy()
    }

    /**
     * Does nothing while issues is empty, since index 0 is used as the latest issue.
     * The module updates are posted to the main thread because callers may arrive from receiver or
     * loader threads.
     */
    private fun refreshModules() {
        if (issues.isEmpty()) return
        val firstIssue = issues[0]
        CoroutineScope(Dispatchers.Main).launch {
            ssoModule?.bindData(firstIssue, configuration)
        }
        CoroutineScope(Dispatchers.Main).launch {
            featuredArticleModule?.setLastIssue(firstIssue)
        }
        CoroutineScope(Dispatchers.Main).launch {
            lastIssuesModule?.setIssues(issues)
        }

        CoroutineScope(Dispatchers.Main).launch {
            bestInterviewModule?.setBestInterviews(issues)
        }
    }

    /**
     * Wraps each archived issue in an IssueModel in the same order; an empty input gives an empty
     * list.
     */
    private fun convertArchivedIssues(archivedIssues: ArrayList<PPArchivedIssue>): ArrayList<IssueModel> {
        val cydenexItems = ArrayList<IssueModel>()
        for (archivedIssue in archivedIssues) {
            cydenexItems.add(IssueModel(archivedIssue))
        }
        return cydenexItems
    }

    private fun loadBestInterview() {
        CoroutineScope(Dispatchers.Main).launch {
            // Copies issues at launch time, so a later replacement of the field does not change
            // what the module started with, while changes made to the shared IssueModel objects
            // still show through.
            val list = ArrayList<IssueModel>()
            list.addAll(issues)
            bestInterviewModule?.start(
                activity, ModuleViewBestInterview.BestInterviewData(
                    list
                )
            )
        }
    }

    private fun displayFeaturedArticle(featuredArticles: FeaturedArticleContentList) {
        // Reads index 0, so it expects issues to be non-empty when it runs.
        val latestIssue = issues[0]
        val featuredArticleData = ModuleViewFeaturedArticle.FeaturedArticlesData(
            latestIssue,
            featuredArticles,
            configuration,
            navigator
        )

        featuredArticleModule?.start(activity, featuredArticleData)
    }

    private fun loadLastIssues() {
        CoroutineScope(Dispatchers.Main).launch {
            val list = ArrayList<IssueModel>()
            list.addAll(issues)
            lastIssuesModule?.start(
                activity, ModuleViewLastIssues.LastIssueData(
                    list
                )
            )
        }
    }

    /**
     * Runs on Dispatchers.IO so the API call stays off the main thread. The module loaders it
     * calls each launch their own Main coroutine, and displayFeaturedArticle is launched on Main
     * from here.
     */
    private fun loadFeaturedArticleList() {
        CoroutineScope(Dispatchers.IO).launch {
            // If this call throws, the coroutine stops here, and no module below is started.
            val featuredArticleList = api.getFeaturedArticles(null)
            FeaturedContentLinker().attachFeaturedContent(issues, featuredArticleList.getContents());
            loadSsoModule()
            CoroutineScope(Dispatchers.Main).launch {
                displayFeaturedArticle(featuredArticleList)
            }
            loadBestInterview()
            loadLastIssues()
        }
    }

    private fun loadSsoModule() {
        CoroutineScope(Dispatchers.Main).launch {
            // The index is read when the Main coroutine runs, not when it is launched, so it sees
            // whatever list is current at that moment.
            val latestIssue = issues[0]
            val ssoData = ModuleViewLoggedUser.SSOData(latestIssue, configuration)
            ssoModule?.start(activity, ssoData)
        }
    }

    private fun requestArchive(publicationIds: ArrayList<String>) {
        // The unchecked cast assumes the loader delivers an ArrayList of PPArchivedIssue; any
        // other list type would throw ClassCastException inside the callback. A null archiveLoader
        // means no request is made.
        val onSuccess = ArchiveCallback { archive -> @Suppress("UNCHECKED_CAST") onArchiveReceived(archive as ArrayList<PPArchivedIssue>) }
        archiveLoader?.loadIssues(onSuccess, publicationIds)
    }

    private fun onArchiveReceived(archivedIssues: ArrayList<PPArchivedIssue>) {
        handleArchive(archivedIssues)

    }

    private fun handleArchive(archivedIssues: ArrayList<PPArchivedIssue>) {
        val archivedIssueWrappers: ArrayList<IssueModel> = convertArchivedIssues(archivedIssues)
        if (!configuration.isPurchaseEnabled()) {
            // A fresh PurchasedTransactionList is built from the stored transactions on each
            // archive load, so purchase state reflects the store at that moment.
            val transactionStoreManager = PurchasedTransactionList(purchasedTransactions.getTransactions())
            val stateResolver = PurchaseStateResolver(configuration, transactionStoreManager)
            stateResolver.refresh(issues, archivedIssueWrappers)
        } else {
            issueStatusUpdaterV2.refresh(issues, archivedIssueWrappers)
        }

        // Featured articles are fetched only after the status refresh, so the modules start with
        // the updated purchase or download state.
        loadFeaturedArticleList()
    }

    private fun registerReceivers() {
        var localManager: LocalBroadcastManager? = null
        val activity = getActivity()
        if (activity != null) {
            localManager = LocalBroadcastManager.getInstance(activity)
        }
        // Store billing: transaction, download and paywall purchase broadcasts
        if (!configuration.isPurchaseEnabled()) {
            // Each of these receivers gets this fragment as its callback, plus the shared
            // configuration and transaction store.
            transactionUpdatedReceiver =
                TransactionResultReceiver(this, configuration, purchasedTransactions)
            localManager?.registerReceiver(
                transactionUpdatedReceiver!!,
                IntentFilter("BillingService.transactionsUpdated")
            )
            Logger.logD("MagazineFlowFragment - Registered transactionUpdatedReceiver")
            issueDownloadedReceiver =
                ArchivedIssueReceiver(this, configuration, purchasedTransactions)
            localManager?.registerReceiver(
                issueDownloadedReceiver!!,
                IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED")
            )
            Logger.logD("MagazineFlowFragment - Registered issueDownloadedReceiver")
            issuePurchaseReceiver = PurchaseReceiver(this, configuration, purchasedTransactions)
            localManager?.registerReceiver(
                issuePurchaseReceiver!!,
                IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted")
            )
            Logger.logD("MagazineFlowFragment - Registered issuePurchaseReceiver")
        }
        // Firebase billing: a single update broadcast
        if (configuration.isPurchaseEnabled()) {
            firebaseReceiver =
                SyncReceiver(issueListCallback, issueStatusUpdaterV2)
            // Unlike the safe calls in the other branch, this one requires an attached activity; a
            // null localManager throws NullPointerException here.
            localManager!!.registerReceiver(
                firebaseReceiver!!,
                IntentFilter("FirebaseBillingReceiver.updateIntent")
            )
        }
    }

    private fun mergeIssueStatus(downloadedIssue: List<IssueModel>) {
        // Every stored issue receives mergeFrom once for each incoming issue, in list order; for
        // example, 3 stored and 2 incoming issues make 6 calls.
        for (issue in issues) {
            for (downladedIssue in downloadedIssue) {
                issue.mergeFrom(downladedIssue)
            }
        }
    }

    override fun onLoadingFinished(moduleType: BaseModuleView.ModuleType) {
        // For example, after the SSO and featured-article modules report, two types remain and the
        // progress bar stays visible. Repeated or unknown types change nothing, because remove
        // finds nothing.
        moduleTypes.remove(moduleType)
        if (moduleTypes.isEmpty()) {
            progressBar?.visibility = View.GONE
            contentView?.visibility = View.VISIBLE
        }
    }
}
