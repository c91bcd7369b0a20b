package app.paywall

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.config2.AppConfiguration
import app.config2.LiveConfigurationListener
import app.home2.NavigationHub
import app.cydenex.template.BaseElementView
import app.theme.ColorResolver
import app.view.ReaderActions
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import javax.inject.Inject

class PaywallIssueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseElementView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var analytics: ReaderActions

    lateinit var model: PaywallModel

    @Inject
    lateinit var configuration: AppConfiguration

    @Inject
    lateinit var liveConfigurationListener: LiveConfigurationListener

    override fun getTitleId() = R.string.sp_buy

    override fun getContentLayoutId() = R.layout.paywall_element_single_purchase

    private fun bindActionButton(onClick: View.OnClickListener,
                                 priceCallback: ProductPriceListener) {
        val actionButton: ProductPriceTextView = findViewById(R.id.fragment_issue_paywall_action_button)!!
        // The webstore label wins only when billing is off and cydenexKeyG is non-empty;
        // otherwise the price is bound only if productId is non-empty.
        val showWebPick = !configuration.isFreepassEnabled && !configuration.webStoreUrl.isNullOrEmpty()
        if (showWebPick) {
            actionButton.setText(getResources().getString(R.string.sp_go_to_webstore))
            actionButton.setOnClickListener(onClick)
        } else if (!TextUtils.isEmpty(model.storeProductId)) {
            actionButton.setIssueIdentity(0, model.storeProductId, priceCallback)
            actionButton.setOnClickListener(onClick)
        }
        val colorResolver = ColorResolver()
        liveConfigurationListener.bindTextColor(
                colorResolver.resolve(R.color.accent_tint_color_1),
                actionButton)
        liveConfigurationListener.bindBackgroundColor(
                colorResolver.resolve(R.color.accent_background_color_1),
                actionButton)


    }

    private fun bindIssueCover() {
        val cover: CachedApiUrlImageView = findViewById(R.id.fragment_issue_paywall_issue_cover)!!
        // coverUrl is passed straight to Uri.parse, so a null coverUrl fails here.
        cover.setImageURI(Uri.parse(model.coverUrl))
    }

    private fun bindIssueName() {
        val name: PPTextView = findViewById(R.id.fragment_issue_paywall_issue_name)!!
        name.text = model.issueName
        val colorResolver = ColorResolver()
        liveConfigurationListener.bindTextColor(
                colorResolver.resolve(R.color.accent_tint_color_1),
                name)
    }

    private fun bindIssueDescription() {
        val description: PPTextView = findViewById(R.id.fragment_issue_paywall_issue_description)!!
        description.text = model.issueDescription
        val colorResolver = ColorResolver()
        liveConfigurationListener.bindTextColor(
                colorResolver.resolve(R.color.accent_tint_color_1),
                description)
    }

    fun setupPaywall(model: PaywallModel, clickListener: View.OnClickListener,
                     priceBtnCallback: ProductPriceListener) {
        NavigationHub.routeDetailPanel(this)
        // The base setup runs before any child lookup here, so the content layout is assumed to be
        // in place by the time the bind calls use findViewById.
        super.setup(liveConfigurationListener)
        // model is lateinit, so it must be set before the bind calls below read it; calling any
        // bind method before setupPaywall throws.
        this.model = model
        bindIssueCover()
        bindIssueName()
        bindIssueDescription()
        // The action button is bound last; showActionButton only changes its visibility and relies
        // on setupPaywall having run first.
        bindActionButton(clickListener, priceBtnCallback)
    }

    fun showActionButton() {
        val actionButton: ProductPriceTextView = findViewById(R.id.fragment_issue_paywall_action_button)!!
        actionButton.visibility = View.VISIBLE
    }
}
