/*
 * Renders the account menu: a header for the logged-in or logged-out state, a section that expands
 * to show logout, account deletion and active subscriptions, and lists of settings and support
 * entries. onCreateView calls NavigationHub.routeMenuAccount and binds the views, and
 * onViewCreated runs setupViews, which builds each section in turn. The lateinit collaborators
 * must be assigned before setupViews uses them, or their first access throws
 * UninitializedPropertyAccessException. As the ProductView of subscriptionsPresenter, the fragment
 * gets one row per active subscription in subscriptionsLayout. An account-change broadcast,
 * received only between onResume and onPause, destroys that presenter and rebuilds the fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.ralsavia.billing.Price
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.reader.util.ConfigWarnings
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

import app.cache.DialogFactory

import app.billing2.BillingServiceConnector

import app.config2.AppConfiguration

import app.links.RalsaviaLink

import app.catalog.AppAccount
import app.catalog.AppAccountList
import app.catalog.Product

import app.binding.OpenItemByIdCommand

import app.image.cache.ImageLoader

import app.home2.NavigationHub

import app.home3.AccountDeletionPresenter
import app.home3.MenuItemData
import app.home3.TabBarPresenter

import app.archive4.AccountMenuAdapter

import app.cydenex.template.ProductView

import app.telemetry.StringUtils

import logging.Logger

import navigation.Navigator

import subscriptions.SubscriptionPresenter

import java.net.URISyntaxException

/**
 * Of the ProductView callbacks, only showRestoreButton, showPriceInfo, hidePurchaseBar and
 * showPurchaseError touch the UI, and all of them act on subscriptionsLayout. The rest are empty,
 * and isPurchased always returns false.
 */
class MenuAccountFragment : Fragment(), ProductView {

    @BindView(R.id.loggedInLayout)
    lateinit var loggedInLayout: View

    @BindView(R.id.loggedOutLayout)
    lateinit var loggedOutLayout: View

    @BindView(R.id.subscriptionsLayout)
    lateinit var subscriptionsLayout: LinearLayout

    @BindView(R.id.avatarImageView)
    lateinit var avatarImageView: ImageView

    @BindView(R.id.loginButton)
    lateinit var loginButton: PPButton

    @BindView(R.id.chevronImageView)
    lateinit var chevronImageView: ImageView

    @BindView(R.id.logoutButton)
    lateinit var logoutButton: PPButton

    @BindView(R.id.deleteAccountTextView)
    lateinit var deleteAccountTextView: PPTextView

    @BindView(R.id.usernameTextView)
    lateinit var usernameTextView: PPTextView

    @BindView(R.id.emailTextView)
    lateinit var emailTextView: PPTextView

    @BindView(R.id.settingsRecyclerView)
    lateinit var settingsRecyclerView: RecyclerView

    @BindView(R.id.settingsTextView)
    lateinit var settingsTextView: PPTextView

    @BindView(R.id.supportRecyclerView)
    lateinit var supportRecyclerView: RecyclerView

    @BindView(R.id.supportTextView)
    lateinit var supportTextView: PPTextView

    /**
     * Assigned only when their list has entries, so they stay uninitialized when that section is
     * hidden.
     */
    private lateinit var settingsAdapter: AccountMenuAdapter
    private lateinit var supportAdapter: AccountMenuAdapter


    lateinit var spBitmapCache: ImageLoader
    lateinit var spTabBarMenuPresenter: TabBarPresenter
    lateinit var subscriptionsPresenter: SubscriptionPresenter
    lateinit var menuAccountPresenter: AccountDeletionPresenter
    lateinit var ppDialogProvider: DialogFactory

    lateinit var localBroadcastManager: LocalBroadcastManager

    lateinit var navigator: Navigator

    lateinit var appAccountList: AppAccountList

    lateinit var configuration: AppConfiguration

    /**
     * Any matching broadcast rebuilds the whole fragment, whatever the intent carries.
     */
    private val accountChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            recreateFragment()
        }
    }

    override fun showBuyButton() {}

    override fun hideBuyButton() {}

    /**
     * Reveals subscriptions only while the header is expanded. When it is collapsed, the expand
     * handler in setupViews shows the layout later, provided it has rows by then.
     */
    override fun showRestoreButton() {
        if (isExpanded())
            subscriptionsLayout.visibility = View.VISIBLE
    }

    override fun showPriceLoading() {}

    override fun showMessage(text: String?) {}

    /**
     * Each call appends a new row without checking for an existing one, so two calls for the same
     * product give two rows. Rows are cleared only by showPurchaseError.
     */
    override fun showPriceInfo(productName: String, expiration: String?) {
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val container = subscriptionsLayout
        val view = inflater.inflate(R.layout.active_subscription_view, container, false)
        view.setBackgroundColor(resources.getColor(R.color.primary_background_color_1))
        val activeSubscriptionViewLabel =
            view.findViewById<TextView>(R.id.active_subscription_view_label)!!
        activeSubscriptionViewLabel.setTextColor(
            resources.getColor(
                R.color.primary_tint_color_1
            )
        )
        activeSubscriptionViewLabel.text = productName
        val activeSubscriptionExpirationViewLabel =
            view.findViewById<TextView>(R.id.active_subscription_expiration_view_label)!!
        // A null or empty expiration hides the expiration label entirely instead of leaving a
        // blank line.
        if (!StringUtils.isEmpty(expiration)) {
            activeSubscriptionExpirationViewLabel.setTextColor(
                resources.getColor(
                    R.color.primary_tint_color_1
                )
            )
            activeSubscriptionExpirationViewLabel.text = expiration
            activeSubscriptionExpirationViewLabel.visibility = View.VISIBLE
        } else activeSubscriptionExpirationViewLabel.visibility = View.GONE
        container.addView(view)
    }

    override fun isPurchased(): Boolean {
        return false
    }

    override fun bindPurchaseButton(
        product: Product,
        subscriptionPrice: Price?,
        buyHandler: View.OnClickListener
    ) {
    }

    override fun showPurchaseSuccess() {}

    override fun hidePurchaseBar() {
        subscriptionsLayout.visibility = View.GONE
    }

    override fun showSubscribeButton() {}

    /**
     * Clearing the rows also means a later expand leaves subscriptionsLayout hidden, because
     * childCount is then 0.
     */
    override fun showPurchaseError() {
        subscriptionsLayout.removeAllViews()
    }

    override fun setVisibility(cydenexVisibility: Int) {}

    override fun show() {}

    /*
     * Lifecycle callbacks
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before inflation and binding.
        NavigationHub.routeMenuAccount(this)

        // inflate layout
        val view = inflater.inflate(R.layout.fragment_account_menu, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    /**
     * recreateFragment also destroys the presenter, so on a rebuild destroy runs before the new
     * view is set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptionsPresenter.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so broadcasts arriving while the fragment is
        // paused are not received.
        localBroadcastManager!!.unregisterReceiver(accountChangeReceiver)
    }

    override fun onResume() {
        super.onResume()
        // The action string must match the one the sender broadcasts, or the menu never refreshes
        // after login or logout.
        localBroadcastManager!!.registerReceiver(
            accountChangeReceiver,
            IntentFilter("SSOLoginPresenter.accountChange")
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }


    /*
     * Private methods
     */

    private fun setupViews() {
        logoutButton.setOnClickListener { v: View? -> showLogoutDialog() }
        // Toggles between expanded and collapsed, based on isExpanded. Collapsing restores 15 px
        // of bottom padding and hides logout, delete and subscriptions. Expanding drops the
        // padding and shows logout.
        loggedInLayout.setOnClickListener { v: View? ->
            if (!isExpanded()) {
                loggedInLayout.setPadding(0, 0, 0, 0)
                logoutButton.visibility = View.VISIBLE
                chevronImageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
                // The delete link appears only when a delete-account URL is configured.
                deleteAccountTextView.visibility =
                    if (configuration.deleteAccountUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                // An empty subscriptionsLayout stays hidden, so expanding with no active
                // subscriptions shows no blank block.
                if (subscriptionsLayout.childCount > 0)
                    subscriptionsLayout.visibility = View.VISIBLE
            } else {
                loggedInLayout.setPadding(0, 0, 0, 15)
                logoutButton.visibility = View.GONE
                chevronImageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
                deleteAccountTextView.visibility = View.GONE
                subscriptionsLayout.visibility = View.GONE
            }
        }
        deleteAccountTextView.setOnClickListener { v: View? -> showDeleteAccountDialog() }
        // OR-ing in UNDERLINE_TEXT_FLAG adds the underline and keeps the paint flags already set.
        deleteAccountTextView.paintFlags =
            deleteAccountTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // setupSubscriptions attaches this fragment as the presenter's view here, after the view
        // listeners are in place.
        setupHeader()
        setupSubscriptions()
        setupSettingsItems()
        setupSupportItems()
    }

    /**
     * Shows the same dialog type as the logout flow. The deletion runs from the dismiss action,
     * and the presenter receives the dialog itself.
     */
    private fun showDeleteAccountDialog() {
        val dialog = ppDialogProvider.buildDialog(
            getString(R.string.sp_delete_account),
            ConfigWarnings.getWarningText(requireContext(), configuration),
            getString(R.string.sp_delete_account),
            getString(R.string.sp_go_back_to_app)
        )
        dialog.dismissAction = { menuAccountPresenter!!.deleteAccount(dialog) }
        // The dialog is shown only while the fragment has an activity. When it is detached, the
        // call silently does nothing.
        if (activity != null && activity!!.supportFragmentManager != null) {
            dialog.show(activity!!.supportFragmentManager, "PPRoundedDialog.Fragment")
        }
    }

    private fun showLogoutDialog() {
        val dialog = ppDialogProvider!!.buildDialog(
            getString(R.string.sp_logout_warning_header),
            getString(R.string.sp_logout_warning),
            getString(R.string.sp_logout),
            getString(R.string.sp_go_back_to_app)
        )
        // Logging out runs through the dismiss action, handing the dialog to the presenter.
        dialog.dismissAction = { menuAccountPresenter!!.logout(dialog) }
        if (activity != null && activity!!.supportFragmentManager != null) {
            dialog.show(activity!!.supportFragmentManager, "PPRoundedDialog.Fragment")
        }
    }

    /**
     * No separate expanded flag exists: the visibility of logoutButton is the state. Any other
     * code that shows or hides logoutButton therefore flips how the header toggle and
     * showRestoreButton behave.
     */
    private fun isExpanded(): Boolean {
        return logoutButton.visibility == View.VISIBLE
    }

    /**
     * Turns the item's URL into a link and opens it to get a command, which may be null. An
     * OpenItemByIdCommand gets reportErrors set before it runs. A malformed URL raises
     * URISyntaxException, which is only printed, so the click does nothing. Other exceptions are
     * not caught here.
     */
    private fun openMenuItem(item: MenuItemData) {
        Logger.log("Menu item click: ${item.url}")
        try {
            val command = RalsaviaLink.create(activity, item.url)?.open()
            // commands started from the account menu are flagged before running
            if (command is OpenItemByIdCommand) {
                command.reportErrors = true
            }
            command?.execute()
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
    }

    /**
     * Detach followed by attach tears down and recreates the view, so onCreateView and
     * onViewCreated run again and every section is rebuilt. The presenter is destroyed first
     * because setupSubscriptions will call setView on it again.
     */
    private fun recreateFragment() {
        subscriptionsPresenter.destroy()
        parentFragmentManager
            .beginTransaction()
            .detach(this)
            .attach(this)
            .commit()
    }

    /**
     * There are three cases. A billing-only app with no account shows the login layout. Any
     * account shows the logged-in layout. A non-billing-only app with no account matches neither
     * branch, so both layouts keep their inflated visibility.
     */
    private fun setupHeader() {
        Logger.log("setupHeader")
        if (configuration.isBillingOnly && AppAccountList.isAccountEmpty(appAccountList)) {
            loggedOutLayout.visibility = View.VISIBLE
            loggedInLayout.visibility = View.GONE
            deleteAccountTextView.visibility = View.GONE
            loginButton.setOnClickListener { view: View? -> navigator!!.openLogin() }
        } else if (!AppAccountList.isAccountEmpty(appAccountList)) {
            loggedInLayout.visibility = View.VISIBLE
            loggedOutLayout.visibility = View.GONE
            val account: AppAccount? = appAccountList.account
            if (account != null) {
                // Loads the picture asynchronously at 300×300. If the bitmap comes back null, the
                // bundled avatar drawable is used instead.
                spBitmapCache.loadAsync(account.picture,
                    300,
                    300,
                    ImageLoader.ImageCallback { bitmap ->
                        if (bitmap != null) {
                            avatarImageView!!.setImageBitmap(bitmap)
                        } else {
                            avatarImageView!!.setImageResource(R.drawable.avatar)
                        }
                    })
                // Joins the name parts with one space: name "A" and last name "B" give "A B". A
                // null part is formatted as the text "null".
                usernameTextView.text = String.format("%s %s", account.name, account.lastName)
                emailTextView.text = account.email
            }
        }
    }


    /**
     * Entries are added in a fixed order: restore purchases, redeem coupon, subscriptions. Each
     * one depends on its own configuration flag. With none enabled, both the section title and the
     * list are hidden.
     */
    private fun setupSettingsItems() {
        val items = mutableListOf<MenuItemData>()

        if (configuration.isPaywallOrBillingActive) {
            items.add(
                MenuItemData(
                    title = getString(R.string.sp_restore_purchases),
                    url = "ralsavia://restore-purchases",
                    iconResId = R.drawable.ic_restore_purchases
                )
            )
        }
        if (configuration.isPromoCodesEnabled) {
            items.add(
                MenuItemData(
                    title = getString(R.string.sp_redeem_coupon),
                    url = "ralsavia://openredeemcoupon",
                    iconResId = R.drawable.ic_coupon
                )
            )
        }
        // Needs both billing and Cydenex enabled, whereas restore depends only on
        // isPaywallOrBillingActive.
        if (configuration.isBillingEnabledFlag && configuration.isCydenexEnabled) {
            items.add(
                MenuItemData(
                    title = getString(R.string.sp_subscriptions),
                    url = "ralsavia://opensubscriptions",
                    iconResId = R.drawable.ic_cydenex
                )
            )
        }
        if (items.isNotEmpty()) {
            settingsAdapter = AccountMenuAdapter(items) { item ->
                openMenuItem(item)
            }
            settingsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            settingsRecyclerView.adapter = settingsAdapter
        } else {
            settingsTextView.visibility = View.GONE
            settingsRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Takes the children of the first menu-config entry tagged "menuaccount" as support items. If
     * there is no such entry, or it has no children, the section is hidden. Each child keeps its
     * title, URL and tag. An empty icon URL is normalized to null, and the local icon comes from
     * the tab bar presenter by tag.
     */
    private fun setupSupportItems() {
        val menuConfig = configuration.menuConfig.items
        val accountMenu = menuConfig
            .firstOrNull { it.tag == "menuaccount" }

        val children = accountMenu?.children

        if (children.isNullOrEmpty()) {
            supportTextView.visibility = View.GONE
            supportRecyclerView.visibility = View.GONE
        } else {
            val supportItems = mutableListOf<MenuItemData>()

            children.forEach { menuItem ->

                supportItems.add(
                    MenuItemData(
                        title = menuItem.title,
                        url = menuItem.url,
                        tag = menuItem.tag,
                        iconUrl = if (StringUtils.isEmpty(menuItem.iconUrl)) null else menuItem.iconUrl,
                        iconResId = spTabBarMenuPresenter.getIconRes(menuItem.tag)
                    )
                )
            }
            // The adapter gets a read-only copy (toList), so later changes to supportItems do not
            // reach it.
            supportAdapter = AccountMenuAdapter(supportItems.toList()) { item ->
                openMenuItem(item)
            }
            // Unlike the settings list, no layout manager is assigned to this RecyclerView here.
            supportRecyclerView.adapter = supportAdapter
        }
    }

    /**
     * setView runs first so that callbacks find a view. The billing service is attached
     * asynchronously once the connector reports it ready. When Cydenex is disabled, the presenter
     * has a view but never receives a billing service.
     */
    private fun setupSubscriptions() {
        subscriptionsPresenter.setView(this)
        if (configuration.isCydenexEnabled) {
            BillingServiceConnector(requireContext()).addListener(object :
                BillingServiceConnector.BillingListener {
                override fun onServiceReady(billingService: BillingSPService) {
                    subscriptionsPresenter.attachBillingService(billingService)
                }

            })
        }
    }

    companion object {
        /**
         * Takes no arguments and puts nothing in a Bundle, so all state comes from the injected
         * collaborators.
         */
        fun newInstance(): MenuAccountFragment {
            return MenuAccountFragment()
        }
    }
}
