package app.paywall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.catalog.Product
import app.catalog.RibbonStyle
import app.config2.LiveConfigurationListener
import app.config2.ThemeResolver
import app.cydenex.template.BaseElementView
import app.cydenex.template.ProductView
import app.ralsavia.PPApplication
import app.text.LinkClickMethod
import app.theme.ColorResolver
import com.ralsavia.billing.Price
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class PaywallSubscriptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseElementView(context, attrs, defStyleAttr), ProductView {

    private var model: PaywallModel? = null
    private var liveConfigurationListener: LiveConfigurationListener? = null
    private var subscriptionsAndPolicyLayout: LinearLayout? = null
    private var purchasableSubscriptionsLayout: LinearLayout? = null
    private var activeSubscriptionsLayout: LinearLayout? = null

    private val subscriptionViews = ArrayList<SubscriptionItemView>()

    override fun getTitleId() = R.string.sp_subscriptions

    override fun getContentLayoutId() = R.layout.paywall_element_subscriptions

    val view: View
        get() = this

    /**
     * Always reports purchased, whatever the model holds.
     */
    override fun isPurchased(): Boolean = true

    private fun bindDescription() {
        val themeResolver = ThemeResolver()
        val description: PPTextView = findViewById(R.id.description)!!
        // setText receives an Int from getBackgroundColor, which TextView treats as a string
        // resource id rather than as text.
        description.setText(themeResolver.getBackgroundColor(context))
    }

    private fun bindPolicyLinks() {
        val description: PPTextView = findViewById(R.id.description)!!

        val colorResolver = ColorResolver()
        liveConfigurationListener?.bindTextColor(colorResolver.resolve(R.color.primary_tint_color_1),
                description)

        val themeResolver = ThemeResolver()
        // The style is derived from the same background colour value that bindDescription passes
        // to setText, so both follow the current theme.
        val mappedStyle = themeResolver.mapStyle(themeResolver.getBackgroundColor(context))
        liveConfigurationListener?.bindTextColor(mappedStyle,
                description)

        val policyGoogle: TextView = findViewById(R.id.policy_google)!!
        val link = LinkClickMethod.newInstance()
        // Returning true marks the link click as handled, so the URL opens only through
        // openExternal.
        link.setOnLinkClickListener { _, url ->
            PPApplication.openExternalUrl(context, url)
            return@setOnLinkClickListener true
        }

        // Long clicks on links are consumed and do nothing.
        link.setOnLinkLongClickListener { _, _ -> true }
        policyGoogle.setMovementMethod(link)
    }

    override fun showBuyButton() {
        val noSubscriptionText: PPTextView = findViewById(R.id.no_subscription_view_label)!!
        noSubscriptionText.visibility = View.VISIBLE
        subscriptionsAndPolicyLayout?.visibility = View.GONE
    }

    override fun hidePurchaseBar() {
        activeSubscriptionsLayout?.visibility = View.GONE
    }

    override fun hideBuyButton() {
        val description: PPTextView = findViewById(R.id.description)!!
        description.visibility = View.GONE
    }

    override fun showRestoreButton() {
        activeSubscriptionsLayout?.visibility = View.VISIBLE
    }

    override fun showSubscribeButton() {
        purchasableSubscriptionsLayout?.visibility = View.GONE
    }

    override fun showPriceLoading() {
        // Clearing the purchasable list drops earlier rows so a reload does not duplicate them.
        purchasableSubscriptionsLayout?.removeAllViews()
    }

    /**
     * Rows added here go into the active list with no price, offer or click listener, so their
     * price button is hidden and no ribbon is shown.
     */
    override fun showPriceInfo(title: String, description: String?) {
        if (context != null) {
            val ribbonStyle: RibbonStyle? = null
            val renewalPrice: Price? = null
            val price: Price? = null

            val subscriptionItemView = SubscriptionItemView(context)
            subscriptionItemView.bindSubscription(title, description, price,
                    renewalPrice, ribbonStyle, null, liveConfigurationListener)

            activeSubscriptionsLayout?.addView(subscriptionItemView)
            subscriptionViews.add(subscriptionItemView)
        }
    }

    override fun showPurchaseError() {
        activeSubscriptionsLayout?.removeAllViews()
    }

    override fun showMessage(message: String) {}

    override fun bindPurchaseButton(subscription: Product, price: Price?, subscriptionOnClickListener: View.OnClickListener) {
        if (context != null) {
            val title = subscription.title
            val description = subscription.description
            // The ribbon style is passed only when the best offer is enabled; a null value hides
            // the ribbon unless an offer price is shown.
            val ribbonStyle = if (subscription.isBestOfferEnabled) subscription.bestOffer else null

            val subscriptionItemView = SubscriptionItemView(context)
            // Without a store price the row shows no price button (SubscriptionItemView).
            subscriptionItemView.bindSubscription(title, description, price,
                    price?.basePrice, ribbonStyle, subscriptionOnClickListener, liveConfigurationListener)

            purchasableSubscriptionsLayout?.addView(subscriptionItemView)
            // subscriptionViews keeps every row added and is never cleared here, even when the
            // layouts remove their views.
            subscriptionViews.add(subscriptionItemView)
        }
    }

    override fun showPurchaseSuccess() {
        purchasableSubscriptionsLayout?.visibility = View.VISIBLE
    }

    fun setupSubscriptions(model: PaywallModel,
                           liveConfigurationListener: LiveConfigurationListener) {
        // The layout references are looked up after base setup and before the bind calls; until
        // setupSubscriptions runs they are null and the show/hide callbacks do nothing.
        super.setup(liveConfigurationListener)
        this.model = model
        subscriptionsAndPolicyLayout = findViewById(R.id.subscriptions_and_policy_layout)
        purchasableSubscriptionsLayout = findViewById(R.id.purchasable_subscriptions)
        activeSubscriptionsLayout = findViewById(R.id.active_subscriptions)
        // The listener must be stored before bindPolicyLinks, which uses it for text colour and
        // style.
        this.liveConfigurationListener = liveConfigurationListener
        bindDescription()
        bindPolicyLinks()
    }

    override fun show() {
        visibility = VISIBLE
    }
}
