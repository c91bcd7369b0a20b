package app.paywall

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.catalog.RibbonStyle
import app.config2.LiveConfigurationListener
import app.theme.ColorResolver
import com.ralsavia.billing.Price
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class SubscriptionItemView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var titleView: PPTextView? = null
    private var descriptionView: PPTextView? = null
    private var priceButton: ProductPriceTextView? = null
    private var ribbonView: TextView? = null
    private var offerTermsView: TextView? = null

    private var liveConfigurationListener: LiveConfigurationListener? = null

    /**
     * Inflating with attachToRoot true places the item layout inside this RelativeLayout, so the
     * findViewById calls in bindSubscription find its children.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.paywall_element_subscription_item, this, true)
    }


    /**
     * Reached only with a non-null offerPrice; the null branch below is not reached from
     * bindSubscription.
     */
    private fun setupOfferRibbon(basePrice: Price?, offerPrice: Price?, subscription: RibbonStyle?) {
        if (offerPrice != null) {
            ribbonView?.visibility = View.VISIBLE
            if (subscription != null) {
                ribbonView?.setTextColor(subscription.ribbonTextColor)
                ribbonView?.background?.setTint(subscription.ribbonColor)
                setBackgroundColor(subscription.titleColor)
            }
            ribbonView?.run {
                // The ribbon shows the offer sku struck through, replacing any ribbon text from
                // the style.
                text = offerPrice.sku
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            }

            // A base duration of 0 is treated as a free trial, e.g. "* <free-trial text>
            // <cost-after text> <offer sku>". With a null basePrice the prefix reads "* null ".
            offerTermsView?.text = "${when {
                basePrice != null && basePrice.duration == 0L -> {
                    "* " + context.getString(R.string.sp_offer_valid_free_trial) + " "
                }
                else -> {
                    "* " + basePrice?.formatQuantity(context) + " "
                }
            }}${context.getString(R.string.sp_offer_cost_after_first_billing_period)} ${offerPrice.sku}"
        } else {
            ribbonView?.visibility = View.GONE
        }
    }

    private fun setupPriceButton(basePrice: Price?, offerPrice: Price?, onClick: OnClickListener?) {
        if (basePrice == null) {
            priceButton?.visibility = View.GONE
        } else {
            var price = basePrice.sku
            // Duration 0 means a free trial: the label becomes the trial text plus formatDuration
            // instead of the sku.
            if (basePrice.duration == 0L) {
                price = context.getString(R.string.sp_free_trial_for) + " " + basePrice.formatDuration(context)
            }
            if (offerPrice != null) {
                // The asterisk links the price to the footnote written in offerTermsView.
                price = "$price *"
            }
            priceButton?.text = price
            priceButton?.setOnClickListener(onClick)
        }

        // Colours are applied even when the button is hidden for a null basePrice.
        val buttonTextColor = ColorResolver().resolve(R.color.accent_tint_color_1)
        liveConfigurationListener?.bindTextColor(buttonTextColor, priceButton)
        val buttonBackgroundColor = ColorResolver().resolve(R.color.accent_background_color_1)
        liveConfigurationListener?.bindBackgroundColor(buttonBackgroundColor, priceButton)
    }

    private fun setupDescription(description: String?) {
        descriptionView?.text = description
        val textColor = ColorResolver().resolve(R.color.primary_tint_color_1)
        liveConfigurationListener?.bindTextColor(textColor, descriptionView)
    }

    private fun setupRibbon(subscription: RibbonStyle?) {
        if (subscription != null) {
            ribbonView?.run {
                visibility = View.VISIBLE
                text = subscription.ribbonText
                setTextColor(subscription.ribbonTextColor)
                background?.setTint(subscription.ribbonColor)
            }
            setBackgroundColor(subscription.titleColor)
        } else {
            ribbonView?.visibility = View.GONE
        }
    }

    private fun setupTitle(title: String?) {
        titleView?.text = title
        val titleTextColor = ColorResolver().resolve(R.color.primary_tint_color_1)
        liveConfigurationListener?.bindTextColor(titleTextColor, titleView)
    }

    fun bindSubscription(
            title: String?, description: String?,
            basePrice: Price?, offerPrice: Price?,
            subscription: RibbonStyle?,
            buy: OnClickListener?,
            liveConfigurationListener: LiveConfigurationListener?
    ) {
        // Views are looked up on each bind, not in init, and the listener is stored before the
        // setup calls that read it.
        titleView = findViewById(R.id.subscription_title)
        descriptionView = findViewById(R.id.subscription_description)
        priceButton = findViewById(R.id.subscription_view_button)
        ribbonView = findViewById(R.id.ribbon)
        offerTermsView = findViewById(R.id.offerTermsTextView)
        this.liveConfigurationListener = liveConfigurationListener
        setupTitle(title)
        setupDescription(description)
        setupPriceButton(basePrice, offerPrice, buy)
        // An offer price takes precedence over the plain ribbon; its ribbon text is always the
        // offer sku rather than ribbonText.
        when {
            offerPrice != null -> setupOfferRibbon(basePrice, offerPrice, subscription)
            else -> setupRibbon(subscription)
        }
    }
}
