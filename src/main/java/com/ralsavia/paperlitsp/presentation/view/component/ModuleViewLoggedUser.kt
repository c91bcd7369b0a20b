/*
 * Card for the latest issue, showing its titles, cover, table-of-contents button and Freepass bar,
 * plus either a read button or subscribe and buy buttons. bindData stores the issue and
 * configuration in mData as SSOData and refreshes the buttons and cover. loadData redraws every
 * part from mData. A readable issue shows the content at once. Otherwise a BillingServiceConnector
 * is created with this view as listener, and the content appears only after billing reports a
 * price or an error; unbindBilling releases that connector.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import billing.PurchaseCallback
import app.billing2.BillingServiceConnector
import com.ralsavia.billing.Price
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import app.config2.AppConfiguration
import app.home2.NavigationHub
import navigation.Navigator
import app.telemetry.StringUtils
import java.text.SimpleDateFormat
import java.util.TimeZone
import javax.inject.Inject

class ModuleViewLoggedUser @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseModuleView(R.layout.template6_logged_user, context, attrs, defStyleAttr),
    PurchaseCallback,
    BillingServiceConnector.BillingListener {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var configuration: AppConfiguration

    private val ssoCover: CachedApiUrlImageView = findViewById(R.id.sso_cover)!!
    private val previewIcon: ImageView = findViewById(R.id.preview_icon)!!
    private val lastIssueText: PPTextView = findViewById(R.id.last_issue)!!
    private val issueTitle: PPTextView = findViewById(R.id.title)!!
    private val issueSubtitle: PPTextView = findViewById(R.id.subtitle)!!

    private val tocButton: LinearLayout = findViewById(R.id.ll_btn_toc)!!
    private val tocIcon: ColoredImageView = findViewById(R.id.icon_toc)!!
    private val tocText: PPTextView = findViewById(R.id.textview_toc)!!

    private val freePassLayout = findViewById<LinearLayout>(R.id.ll_freepass)!!
    private val freePassButton = findViewById<LinearLayout>(R.id.ll_btn_freepass)!!
    private val freePassIcon = findViewById<ColoredImageView>(R.id.icon_freepass)!!
    private val freePassText = findViewById<PPTextView>(R.id.textview_freepass)!!
    /**
     * Sent as the pptitle query parameter of every Freepass URL opened by openBrowserUrl.
     */
    private val freePassTitle = "Freepass"

    private val readButton: PPButton = findViewById(R.id.btn_read)!!
    private val subscribeButton: PPButton = findViewById(R.id.btn_subscribe)!!
    private val buyButton: ProductPriceTextView = findViewById(R.id.btn_buy)!!

    /**
     * Set each time the not-readable path runs while an activity is attached; it is null until
     * then, and unbindBilling does nothing while it is null.
     */
    private var billingConnector: BillingServiceConnector? = null


    init {
        NavigationHub.routeLoggedUserView(this)
    }

    override val moduleType: ModuleType
        get() = ModuleType.SSO_MODULE

    override fun loadData() {
        (mData as SSOData?)?.lastIssue?.let {
            setupTitles(it)
            setupCover(it)
            setupToc(it)
            setupBuyButtons(it)
            setupFreePass()
        }
    }

    fun bindData(lastIssue: IssueModel, configuration: AppConfiguration) {
        this.mData = SSOData(lastIssue, configuration)
        // Only the buttons and cover are refreshed here; the titles, table of contents and
        // Freepass bar wait for loadData.
        setupBuyButtons(lastIssue)
        setupCover(lastIssue)
    }

    private fun openBrowserUrl(url: String) {
        // The parameter is joined with &, so the incoming URL is expected to already carry a query
        // string.
        val url =
            "$url&pptitle=$freePassTitle"
        val intent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
        intent.putExtra("url", url)
        intent.putExtra("ppbt", "header")
        val localData = OpenBrowserLocalParams("web_template_prefs", "generic")
        intent.putExtra("BrowserUrlBroadcastReceiver.localData", localData)
        // The broadcast stays inside the app; a receiver registered for this action reads the url,
        // ppbt and localData extras.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Opens the given [IssueModel].
     */
    private fun openIssue(model: IssueModel) {
        navigator.openIssue(mActivity, model)
    }

    /**
     * Setup both buttons based on the readable state of the issue
     * @param model
     */
    private fun setupBuyButtons(model: IssueModel) {
        // The download state alone picks the path: a downloadable issue shows the read button, and
        // anything else goes to billing.
        if (model.getDownloadState().isDownloadable) {
            setupOnIssueReadable(model)
        } else {
            setupOnIssueNotReadable(model)
        }
    }

    /**
     * Setup the cover of the card.
     * @param model a non null [IssueModel]
     */
    private fun setupCover(model: IssueModel) {
        // A non-downloadable featured issue gets a preview icon, cover opacity 63 and a click to
        // its details; every other issue gets opacity 0, no icon and no cover click.
        if (!model.getDownloadState().isDownloadable && model.isFeatured) {
            previewIcon.visibility = View.VISIBLE
            ssoCover.setImageUriWithOpacity(model.coverUri, 63)
            ssoCover.setOnClickListener { navigator.openIssueDetails(model, mActivity) }
        } else {
            ssoCover.setImageUriWithOpacity(model.coverUri, 0)
            previewIcon.visibility = View.GONE
            ssoCover.setOnClickListener(null)
        }
    }

    /**
     * Hides the read button and sets up the subscribe and buy buttons.
     */
    private fun setupOnIssueNotReadable(model: IssueModel) {
        readButton.visibility = View.GONE

        // Subscribe needs both billing and in-app purchase; with billing off, the buy button
        // carries the login label instead.
        if (configuration.isBillingEnabledFlag && configuration.isInAppPurchaseAvailable) {
            subscribeButton.visibility = View.VISIBLE
            subscribeButton.setOnClickListener { navigator.openLogin(mActivity) }
        } else {
            subscribeButton.visibility = View.GONE
        }

        if (!configuration.isBillingEnabledFlag) {
            buyButton.text = context.getString(R.string.sp_login)
        }

        // The connector calls back onServiceReady, which queries the price; without an activity no
        // connector is made, so no billing callback can show the content.
        mActivity?.let {
            billingConnector = BillingServiceConnector(it).apply {
                addListener(this@ModuleViewLoggedUser)
            }
        }
    }

    /**
     * Shows only the read button.
     */
    private fun setupOnIssueReadable(model: IssueModel) {
        readButton.setText(model.getDownloadState().labelResId)
        readButton.visibility = View.VISIBLE
        readButton.setOnClickListener { navigator.openIssueAt(mActivity, model, 0) }

        subscribeButton.visibility = View.GONE

        buyButton.visibility = View.GONE

        // The readable path shows the content immediately, since no billing callback will follow.
        showContent()
    }

    /**
     * The texts in the header.
     * @param model a non null [IssueModel]
     */
    private fun setupTitles(model: IssueModel) {
        val appName = mActivity?.getString(R.string.app_name)

        // With no attached activity both getString calls yield null, and the header text is
        // cleared.
        lastIssueText.text = mActivity?.getString(R.string.sp_latest_issue_title, appName)
        issueTitle.text = model.publicationName
        // The pattern gives the full month name and year in UTC with the default locale, so the
        // subtitle reads as the publication URL, a dash, a line break and that month and year.
        val format = SimpleDateFormat("MMMM yyyy")
        format.timeZone = TimeZone.getTimeZone("UTC")
        val dateStr = format.format(model.publishedDate)
        val text = "${model.publicationUrl} - \n$dateStr"
        issueSubtitle.text = text
    }

    /**
     * Set the button that enables reading the TOC of the issue.
     * @param model a non null [IssueModel]
     */
    private fun setupToc(model: IssueModel) {
        // The three views share one handler, so a tap anywhere on the button opens the issue; a
        // blank gallery URL hides the whole button.
        if (!StringUtils.isBlank(model.galleryUrl)) {
            tocButton.setOnClickListener { openIssue(model) }
            tocText.setOnClickListener { openIssue(model) }
            tocIcon.setOnClickListener { openIssue(model) }
        } else {
            tocButton.visibility = View.GONE
        }
    }

    /**
     * Setup the FreePass bar at bottom.
     * @see openBrowserUrl
     */
    private fun setupFreePass() {
        (mData as SSOData?)?.configuration?.let { conf ->
            if (conf.isFreepassEnabled) {
                // The bar stays in its layout default when the URL is null or empty.
                if (!conf.freepassUrl.isNullOrEmpty()) {
                    freePassLayout.visibility = View.VISIBLE

                    // Captured once so all three click handlers open the same URL.
                    val freePassRedeemUrl = conf.freepassUrl
                    freePassButton.setOnClickListener { openBrowserUrl(freePassRedeemUrl) }
                    freePassIcon.setOnClickListener { openBrowserUrl(freePassRedeemUrl) }
                    freePassText.setOnClickListener { openBrowserUrl(freePassRedeemUrl) }
                }
            }
        }
    }

    override fun onServiceReady(billingService: BillingSPService) {
        (mData as SSOData?)?.let { data ->
            data.lastIssue?.let { issue ->
                billingService.queryProductDetails(issue.tableOfContentsUrl, null, "inapp", this)

                // The buy button appears as soon as the service is ready, before any price has
                // arrived, and opens the issue wrapped as a PPIssue.
                buyButton.visibility = View.VISIBLE
                buyButton.setOnClickListener {
                    navigator.openPpIssue(
                        mActivity,
                        PPIssue(issue)
                    )
                }
            }
        }
    }

    override fun onPriceLoaded(productId: String?, price: Price?) {
        // productId is not checked, and a null price passes a null sku into the format string.
        buyButton.text = context.getString(R.string.sp_sso_buy_single_issue, price?.sku)
        showContent()
    }

    override fun onError() {
        // A billing failure still reveals the card and leaves the buy button with its earlier
        // text.
        showContent()
    }

    fun unbindBilling() {
        // Releases the connector created by the latest not-readable setup; does nothing if none
        // was made.
        billingConnector?.unbind()
    }

    /**
     * Model that holds the section data
     */
    data class SSOData(
        val lastIssue: IssueModel?,
        val configuration: AppConfiguration
    )
}
