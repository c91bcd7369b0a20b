/*
 * Turns an issue's purchase state into the label, colors and click behavior of a price button.
 * Binding runs bindIssue, then bindIssueWithLabel, then updateStatusText, which passes the issue's
 * download state to applyIssueStatus. That dispatcher picks one state handler, and each handler
 * sets the text, applies an optional per-state style read from XML attributes and attaches one of
 * the prebuilt click listeners. Prices come in through onPriceLoaded and onError, which rewrite
 * the text and notify the price callback. The handlers that check the activity do nothing until
 * showIssue has stored one.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.home2.BillingRestoreHandler
import com.ralsavia.billing.Price
import com.ralsavia.reader.model.IssueModel
import com.tecnichenuove.elettro.R
import app.ui.StyledAttributes
import app.issue.PurchaseType
import logging.Logger
import app.base.StyleableAttrIds

class AutoProductPriceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProductPriceTextView(context, attrs, defStyleAttr)
{
    /**
     * Per-state overrides read in initFromAttributes. A value of -1 marks a resource id or color
     * as unset, and null marks a drawable as unset. An unset text falls back to the state's
     * default label, and an unset style leaves the current background or text color in place.
     */
    private var priceFormatResId = -1
    private var saleBackground: Drawable? = null
    private var saleBackgroundColor = -1
    private var saleTextColor = -1
    private var downloadableTextResId = -1
    private var downloadableBackground: Drawable? = null
    private var downloadableBackgroundColor = -1
    private var downloadableTextColor = -1
    private var forSsoLoginTextResId = -1
    private var forSsoLoginBackground: Drawable? = null
    private var forSsoLoginBackgroundColor = -1
    private var forSsoLoginTextColor = -1
    private var archivedTextResId = -1
    private var archivedBackground: Drawable? = null
    private var archivedBackgroundColor = -1
    private var archivedTextColor = -1

    /**
     * When true, resetIssue skips the superclass reset. It comes from the XML attributes and
     * defaults to false.
     */
    private var skipDefaultUpdate = false
    /**
     * Set only by showIssue. The click handlers use it to open issues, log in or restore
     * purchases.
     */
    private var activity: FragmentActivity? = null

    /**
     * Falls back to the plain buy label and still reports the failure to the price callback. The
     * log shows the issue's table-of-contents URL, the same value onPriceLoaded compares with the
     * store product id.
     */
    override fun onError() {
        if (issueModel != null) {
            Logger.logError("Error retrieving the product price for product id " + issueModel!!.tableOfContentsUrl);
        }
        text = context.getString(R.string.sp_buy)
        priceCallback.onPriceError()
    }

    /**
     * The activity is stored before binding, so listeners attached during binding find it when
     * tapped.
     */
    fun showIssue(activity: FragmentActivity, model: IssueModel?) {
        this.activity = activity
        bindIssue(model, this)
    }

    /**
     * Built once per view, so attaching a state again reuses the same listener instance. Each
     * listener only forwards the view to its handler.
     */
    private val downloadButtonClickListener = View.OnClickListener { v -> onDownloadButtonClick(v) }
    private val purchaseOptionsClickListener = View.OnClickListener { v -> onPurchaseClick(v) }
    private val readDigitallyClickListener = View.OnClickListener { v -> onSaleClick(v) }
    private val downloadClickListener = View.OnClickListener { v -> onDownloadClick(v) }
    private val archivedClickListener = View.OnClickListener { v -> onArchivedClick(v) }
    private val forSaleOpenClickListener = View.OnClickListener { v -> onForSaleOpenClick(v) }
    private val forSsoLoginClickListener = View.OnClickListener { v -> onForSsoLoginClick(v) }

    override fun resetIssue() {
        if (!skipDefaultUpdate) {
            super.resetIssue()
        }
    }

    /**
     * A null price is ignored and the current text stays. When the issue's table-of-contents URL
     * equals storeProductId and the issue is not a preview, the text becomes the formatted price
     * and the price is stored. A result for another product id, or any result while no issue is
     * bound, changes nothing.
     */
    override fun onPriceLoaded(storeProductId: String, price: Price?) {
        if (price != null) {
            issueModel?.let {
                //Price will be displayed only if the issue has already been loaded and
                //the product id matches with the one being loaded
                if (it.tableOfContentsUrl != null && it.tableOfContentsUrl == storeProductId
                    && !it.isPreview) {
                    // With a format resource, the Price is passed as its only format argument.
                    // Without one, the raw sku string is shown.
                    text = if (priceFormatResId != -1)
                        resources.getString(priceFormatResId, price)
                    else
                        price.sku
                    priceCallback.onPriceLoaded()
                    this.price = price
                }
            }
        }
    }

    fun attachPurchaseClickListener(view: ProductPriceTextView?) {
        setOnClickListener(purchaseOptionsClickListener)
    }

    fun attachDownloadClickListener(view: ProductPriceTextView?) {
        setOnClickListener(downloadClickListener)
    }

    fun attachForSaleOpenClickListener() {
        setOnClickListener(forSaleOpenClickListener)
    }

    fun attachArchivedClickListener(view: ProductPriceTextView?) {
        setOnClickListener(archivedClickListener)
    }

    fun attachSaleClickListener(view: ProductPriceTextView?) {
        setOnClickListener(readDigitallyClickListener)
    }

    override fun initFromAttributes(context: Context?,
                                    attrs: AttributeSet?) {
        super.initFromAttributes(context, attrs)
        // Each getter below reads one entry of this styleable array by its index.
        val a = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.AutoProductPriceTextView)
        try {
            val attrs = StyledAttributes(a)
            priceFormatResId = attrs.getResourceId(13)
            saleBackground = attrs.getDrawable(4)
            saleBackgroundColor = attrs.getColor(0)
            saleTextColor = attrs.getColor(9)

            archivedTextResId = attrs.getResourceId(15)
            archivedBackground = attrs.getDrawable(6)
            archivedBackgroundColor =
                attrs.getColor(2)
            archivedTextColor = attrs.getColor(11)

            downloadableTextResId = attrs.getResourceId(14)
            downloadableBackground =
                attrs.getDrawable(5)
            downloadableBackgroundColor =
                attrs.getColor(1)
            downloadableTextColor =
                attrs.getColor(10)

            forSsoLoginTextResId = attrs.getResourceId(16)
            forSsoLoginBackground =
                attrs.getDrawable(7)
            forSsoLoginBackgroundColor =
                attrs.getColor(3)
            forSsoLoginTextColor =
                attrs.getColor(12)
            skipDefaultUpdate = attrs.getBoolean(8, false)
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle()
        }
    }

    /**
     * Binds with R.string.empty, which the sale state reads as a request for the standard buy
     * text.
     */
    override fun bindIssue(model: IssueModel?, listener: ProductPriceListener?) {
        bindIssueWithLabel(model, listener, R.string.empty)
    }

    override fun bindIssueWithLabel(issueModel: IssueModel?, listener: ProductPriceListener?, labelResId: Int) {
        this.issue = issueModel
        updateStatusText(listener, labelResId)
    }

    /**
     * The listener argument is not used here. The state comes from the bound issue's
     * downloadState.
     */
    override fun updateStatusText(listener: ProductPriceListener?, saleLabelResId: Int) {
        //Set the basic label for the current state
        applyIssueStatus(issueModel.downloadState, saleLabelResId)
    }

    /**
     * issueStatusForArchivedIssue is read again in the else branch, so the dispatcher gets
     * whatever state it reports at that moment.
     */
    private fun setTextStyleAndListenerForArchived(saleLabelResId: Int) {
        val issueStatus = issueStatusForArchivedIssue
        if (issueStatus == PurchaseType.ARCHIVED) {
            text = if (archivedTextResId == -1) resources.getString(PurchaseType.ARCHIVED.labelResId) else resources.getString(
                    archivedTextResId
                )
            applyCustomStyle(
                CustomStyle(
                    archivedBackground,
                    archivedBackgroundColor,
                    archivedTextColor
                )
            )
            attachDefaultClickListener()
        } else {
            //recursive call in case we need the view to use another branch
            applyIssueStatus(issueStatusForArchivedIssue, saleLabelResId)
        }
    }

    private fun setTextStyleAndListenerForSale(saleLabelResId: Int) {
        isPurchasable(issueModel?.tableOfContentsUrl)
        // R.string.empty works as a marker that picks the standard buy text. Any other resource id
        // is shown as given.
        text = if (saleLabelResId == R.string.empty) resources.getString(R.string.sp_buy) else resources.getString(
                saleLabelResId
            )
        applyCustomStyle(CustomStyle(saleBackground, saleBackgroundColor, saleTextColor))
        startPurchaseFlow(this)
    }

    private fun applyForSsoLoginState() {
        text = if (forSsoLoginTextResId == -1) resources.getString(PurchaseType.FORSSOLOGIN.labelResId) else resources.getString(
            forSsoLoginTextResId
        )
        applyCustomStyle(CustomStyle(forSsoLoginBackground, forSsoLoginBackgroundColor, forSsoLoginTextColor))
        setOnClickListener(forSsoLoginClickListener)
    }

    private fun applyDownloadableState() {
        text = if (downloadableTextResId == -1) resources.getString(PurchaseType.DOWNLOADABLE.labelResId) else resources.getString(
            downloadableTextResId
        )
        applyCustomStyle(CustomStyle(
            downloadableBackground,
            downloadableBackgroundColor,
            downloadableTextColor
        ))
        attachDefaultClickListener()
    }

    private fun attachDefaultClickListener() {
        setOnClickListener(downloadButtonClickListener)
    }

    /**
     * A background drawable wins over a background color; the color is used only when the drawable
     * is null and the color is not -1. The text color is applied on its own. Because -1 means
     * unset, a configured color whose int value is -1 (opaque white) is never applied.
     */
    private fun applyCustomStyle(customStyle: CustomStyle) {
        if (customStyle.backgroundToCheck != null) {
            background = customStyle.backgroundToCheck
        } else if (customStyle.backgroundColorToCheck != -1) {
            setBackgroundColor(customStyle.backgroundColorToCheck)
        }
        if (customStyle.textColorToCheck != -1) {
            setTextColor(customStyle.textColorToCheck)
        }
    }

    /**
     * Passes the stored activity even when it is null. The sale and download handlers do nothing
     * without one.
     */
    private fun onDownloadButtonClick(v: View) {
        navigator.openIssue(activity, issueModel, -1)
    }

    /**
     * Starts a purchase restore for the bound issue. Nothing happens if showIssue has not stored
     * an activity.
     */
    private fun onPurchaseClick(v: View) {
        activity?.let { BillingRestoreHandler(it, issueModel).startRestore() }
    }

    private fun onSaleClick(v: View) {
        activity?.let { navigator.openIssue(it, issueModel, -1) }
    }

    private fun onDownloadClick(v: View) {
        activity?.let { navigator.openIssue(it, issueModel, -1) }
    }

    /**
     * Uses the two-argument openIssue, without the -1 that the download and sale handlers pass.
     */
    private fun onArchivedClick(v: View) {
        navigator.openIssue(activity, issueModel)
    }

    private fun onForSaleOpenClick(v: View) {
        navigator.openIssue(activity, issueModel)
    }

    private fun onForSsoLoginClick(v: View) {
        navigator.openLogin(activity)
    }

    private data class CustomStyle(val backgroundToCheck: Drawable?,
                                   val backgroundColorToCheck: Int,
                                   val textColorToCheck: Int)

    /**
     * ARCHIVED, DOWNLOADABLE, FORSSOLOGIN and FORSALE each get their own text, style and listener.
     * Any other state only replaces the text with its own label and keeps the previous style and
     * click listener.
     */
    private fun applyIssueStatus(
        status: PurchaseType,
        saleLabelResId: Int
    ) {
        when (status) {
            PurchaseType.ARCHIVED -> setTextStyleAndListenerForArchived(saleLabelResId)
            PurchaseType.DOWNLOADABLE -> applyDownloadableState()
            PurchaseType.FORSSOLOGIN -> applyForSsoLoginState()
            PurchaseType.FORSALE -> setTextStyleAndListenerForSale(saleLabelResId)
            else -> setText(
                status.labelResId
            )
        }
    }
}
