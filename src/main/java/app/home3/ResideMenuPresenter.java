/*
 * Builds and drives a two-sided sliding menu: the left list holds the platform-billing previewer
 * buttons and the configured menu items, and the right list holds go-back, account, restore,
 * subscriptions and coupon entries. refresh3 clears both lists, rebuilds them and pushes them to
 * the SlidingMenuView created in setActivity. Clicks arrive in onClick, which routes the item's
 * tag through handleMenuAction. showError opens the left menu, showLoading adds or updates the
 * account item, showContent adds the subscriptions item and showView(View) exempts a view from
 * menu gestures. While slidingMenu is null, before setActivity or after destroy, most methods do
 * nothing.
 */
package app.home3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingMenuView;
import com.tecnichenuove.elettro.R;

import app.archive2.BillingReceiver;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.config2.PromoCodeType;
import app.config2.ThemeResolver;
import logging.Logger;
import app.menu.MenuChildView;
import app.view2.SidebarMenuItem;
import navigation.Navigator;
import app.reader2.ResourceListInteractor;
import app.telemetry.StringUtils;
import slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class ResideMenuPresenter
        extends AbstractMenuPresenter
        implements View.OnClickListener
{

    /**
     * Created in setActivity and cleared in destroy; hasPresenterView and isAvailable both just
     * test it for null.
     */
    private SlidingMenuView slidingMenu;

    private final List<MenuChildView> leftItems = new ArrayList<>();
    /**
     * Searched by tag in findSsoItem and hasSubscriptionsItem, so each tag is added at most once
     * per rebuild.
     */
    private final List<MenuChildView> rightItems = new ArrayList<>();
    private final ResourceListInteractor resourceListInteractor;
    private final LiveConfigurationListener liveConfigurationListener;
    private final RestoreController restoreController;
    private final TransactionStore transactionStore;
    private final ArchiveOptionsPresenter archiveOptionsPresenter;
    private final BillingReceiver billingReceiver;
    private final SsoLoginHandler ssoLoginHandler;

    public ResideMenuPresenter(ResourceListInteractor resourceListInteractor,
                               Navigator navigator,
                               AppConfiguration appConfiguration,
                               LiveConfigurationListener liveConfigurationListener,
                               RestoreController restoreController,
                               TransactionStore transactionStore,
                               ArchiveOptionsPresenter archiveOptionsPresenter,
                               BillingReceiver billingReceiver,
                               SsoLoginHandler ssoLoginHandler)
    {
        super(appConfiguration, navigator);

        this.resourceListInteractor = resourceListInteractor;
        this.liveConfigurationListener = liveConfigurationListener;
        this.restoreController = restoreController;
        this.transactionStore = transactionStore;
        this.archiveOptionsPresenter = archiveOptionsPresenter;
        this.billingReceiver = billingReceiver;
        this.ssoLoginHandler = ssoLoginHandler;
    }

    @Override
    public void setActivity(RalsaviaMenuActivity activity)
    {
        super.setActivity(activity);
        slidingMenu = new SlidingMenuView(activity);
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void onResume(Context context)
    {
    }

    @Override
    public void hideLoading()
    {
    }

    @Override
    protected void refresh3()
    {
        // The lists are cleared even without a menu, so a refresh after destroy leaves both empty.
        leftItems.clear();
        rightItems.clear();

        if (!hasPresenterView())
        {
            return;
        }

        // The left list is built before the right one, and invalidateMenu then pushes both to the
        // menu.
        buildMenuItems();
        buildSubscriptionMenu();

        invalidateMenu();
    }

    @Override
    public void invalidateMenu()
    {
        refreshPreviewList();
        refreshSubscriptionList();
    }

    @Override
    public boolean isVisible(RalsaviaMenuActivity activity)
    {
        // Returns false only when there is no menu; with a menu the back event is always handled
        // here.
        if (slidingMenu == null)
        {
            return false;
        }

        // When isOpened() is true, back either leaves for the app list, on platform billing, or finishes
        // the activity. When it is false, back opens the menu. The event is always consumed while
        // a menu exists.
        if (slidingMenu.isOpened())
        {
            if (configStore != null && configStore.isPlatformBilling())
            {
                applistAndLogout();
            }
            else if (activity != null)
            {
                activity.finish();
            }
        }
        else
        {
            if (activity != null)
            {
                showError();
            }
        }

        return true;
    }

    @Override
    public void showError()
    {
        // The menu opens only when swiping is currently allowed.
        if (slidingMenu != null && slidingMenu.canSwipe())
        {
            slidingMenu.openMenu(SlidingMenu.DIRECTION_LEFT);
        }
    }

    @Override
    public void hideView()
    {
        if (slidingMenu != null)
        {
            slidingMenu.hideLeftMenu();
        }
    }

    @Override
    public void showMessage(String url)
    {
        if (slidingMenu != null)
        {
            slidingMenu.setBackgroundFromUrlString(url);
        }
    }

    @Override
    public void showView()
    {
    }

    @Override
    public void showEmpty()
    {
    }

    @Override
    public void onContentReady()
    {
        if (slidingMenu != null)
        {
            slidingMenu.closeMenu();
        }
    }

    @Override
    public void showView(View view)
    {
        if (slidingMenu != null)
        {
            slidingMenu.addIgnoredView(view);
        }
    }

    @Override
    public boolean onTouch(MotionEvent ev)
    {
        return slidingMenu != null && slidingMenu.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean isAvailable()
    {
        return slidingMenu != null;
    }

    @Override
    public void destroy()
    {
        // Restore is cancelled first so it cannot reach the menu after it is torn down; the
        // inherited item list is cleared before the parent's destroy.
        restoreController.cancel();

        if (slidingMenu != null)
        {
            slidingMenu.removeMenuViews();
            slidingMenu.resetBackground();
            slidingMenu = null;
        }

        items.clear();

        super.destroy();
    }


    @Override
    public void onClick(View view)
    {
        // The view's tag is the action string; untagged items such as the empty spacer pass null,
        // which handleMenuAction ignores.
        handleMenuAction((String) view.getTag());
    }

    @Override
    public void showContent()
    {
        if (!hasPresenterView())
        {
            return;
        }

        // Adds the subscriptions item only once per rebuild, even if this runs more than once.
        if (!hasSubscriptionsItem())
        {
            addSubscriptionMenuButton();
        }
    }

    @Override
    public void showLoading()
    {
        if (!hasPresenterView())
        {
            return;
        }

        // Only billing-only configurations get an account item: a logged-in user sees the profile
        // title and icon, otherwise the sign-in icon with the label from getLoginLabelResId.
        if (configStore.isBillingOnly())
        {
            int titleResId = ssoLoginHandler.isLoggedIn() ? R.string.sp_profile : getLoginLabelResId();
            int iconResId = ssoLoginHandler.isLoggedIn() ? R.drawable.sso_profile : R.drawable.sso_sign_in;
            String title = view.getString(titleResId);

            MenuChildView menuItem = findSsoItem();
            // An existing account item is updated in place, so repeated calls do not add
            // duplicates.
            if (menuItem == null)
            {
                menuItem = createMenuItem(title, "sso", iconResId);
                rightItems.add(menuItem);
            }
            else
            {
                menuItem.setIcon(iconResId);
                menuItem.setTitle(title);
            }
        }
    }

    protected MenuChildView createMenuItem(String title, String tag, int iconId)
    {
        // Uses the application context, and a null tag leaves the item untagged.
        SidebarMenuItem item = new SidebarMenuItem(view.getApplicationContext(), iconId, title);
        item.setOnClickListener(this);

        if (tag != null)
        {
            item.setTag(tag);
        }

        return item;
    }

    protected MenuChildView createRemoteMenuItem(String title, String tag,
                                        String iconUrl)
    {
        SidebarMenuItem item = new SidebarMenuItem(view.getApplicationContext(), iconUrl, title);
        item.setOnClickListener(this);

        if (tag != null)
        {
            item.setTag(tag);
        }
        return item;
    }

    protected boolean hasPresenterView()
    {
        return slidingMenu != null;
    }

    public void handleMenuAction(String actionType)
    {
        // Tags not matched below, including URLs taken from configured items, go to tryNavigate.
        if (!this.hasPresenterView() || actionType == null)
        {
            return;
        }

        switch (actionType)
        {
            case "applist":
                applistAndLogout();
                break;
            case "back":
                slidingMenu.closeMenu();
                break;
            case "coupons":
                slidingMenu.closeMenu();
                navigator.showCoupon(view);
                break;
            case "reload":
                reloadMenu();
                break;
            case "restore":
                // The restore runs against the current activity before the menu closes.
                triggerRestore(view);
                slidingMenu.closeMenu();
                break;
            case "sso":
                slidingMenu.closeMenu();
                navigator.showSsoFragment();
                break;
            case "subscriptions":
                slidingMenu.closeMenu();
                navigator.showSubscriptions(view);
                break;
            default:
                tryNavigate(actionType);
        }
    }

    private void addSubscriptionMenuButton()
    {
        Logger.debug("ResideMenuPresenter.addSubscriptionMenuButton()");
        // The subscriptions entry needs both the billing flag and in-app purchase availability.
        if (configStore.isBillingEnabledFlag() && configStore.isInAppPurchaseAvailable())
        {
            MenuChildView menuItem = createMenuItem(
                    view.getString(R.string.sp_subscriptions),
                    "subscriptions",
                    R.drawable.ic_cydenex);
            rightItems.add(menuItem);
        }
    }

    private void logoutToSplash()
    {
        // Resets live configuration and clears the pending flag, then restarts at the splash
        // screen with NEW_TASK and CLEAR_TOP and finishes the current activity.
        liveConfigurationListener.reset();
        configStore.disableConfigurationPending();
        Intent intent = new Intent(view, SPSplashScreenActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        view.startActivity(intent);
        view.finish();
    }

    private void applistAndLogout()
    {
        // Clears the archive application before restarting, which is the only difference from
        // reloadMenu.
        archiveOptionsPresenter.setApplication(null);
        logoutToSplash();
    }

    private void reloadMenu()
    {
        logoutToSplash();
    }

    private MenuChildView emptyMenuItem()
    {
        return createMenuItem(view.getString(R.string.empty), null,
                              R.drawable.null_icon);
    }

    private void addBackToAppPreviewerButton()
    {
        // Added only with platform billing, as the first entry of the left list.
        if (configStore.isPlatformBilling())
        {
            final MenuChildView menuItem =
                    createMenuItem(
                            view.getString(
                                    R.string.sp_back_to_app_previewer),
                            "applist",
                            2131230995);
            leftItems.add(menuItem);
        }
    }

    private void addRefreshButtons()
    {
        // Platform billing only; the refresh entry is followed by an untagged empty item.
        if (configStore.isPlatformBilling())
        {
            MenuChildView menuItem =
                    createMenuItem(
                            view.getString(
                                    R.string.sp_refresh_app_previewer),
                            "reload",
                            2131231036);
            leftItems.add(menuItem);
            menuItem = emptyMenuItem();
            leftItems.add(menuItem);
        }
    }

    private int getLoginLabelResId()
    {
        return (new ThemeResolver()).getHighlightColor(view);
    }

    private void addGoBackButton()
    {
        final MenuChildView menuItem = createMenuItem(
                view.getString(R.string.sp_go_back_to_app),
                "back", R.drawable.ic_menu_back);
        rightItems.add(menuItem);
    }

    private void addEmptyItem(int direction)
    {
        MenuChildView menuItem = emptyMenuItem();

        // Only DIRECTION_RIGHT goes to the right list. Any other value goes to the left.
        if (direction == SlidingMenu.DIRECTION_RIGHT)
        {
            rightItems.add(menuItem);
        }
        else
        {
            leftItems.add(menuItem);
        }
    }

    private void buildMenuItems()
    {
        addBackToAppPreviewerButton();
        addRefreshButtons();

        // Null entries are skipped. The action is the item's URL when present, else its tag; the
        // icon is loaded from the icon URL when present, else from the resource id, or -1 when
        // none is given.
        for (MenuItemData mi : items)
        {
            if (mi == null)
            {
                continue;
            }

            final String label = mi.getTitle();
            final String action = StringUtils.isNullOrEmpty(mi.getUrl()) ? mi.getTag() : mi.getUrl();
            final String imgUrl = mi.getIconUrl();
            MenuChildView menuItem;
            if (!StringUtils.isNullOrEmpty(imgUrl))
            {
                menuItem = createRemoteMenuItem(label, action, imgUrl);
            }
            else
            {
                Integer resId = mi.getIconResId();
                menuItem = createMenuItem(label, action,
                                          resId != null ? resId : -1);
            }

            leftItems.add(menuItem);
        }
    }

    private void addRestorePurchasesButton()
    {
        // Shown only when the source reports that purchases can be restored.
        if (source.canRestorePurchases())
        {
            MenuChildView menuItem = createMenuItem(
                    view.getString(R.string.sp_restore_purchases),
                    "restore", R.drawable.ic_restore_purchases);
            rightItems.add(menuItem);
        }
    }

    private void addCouponButton()
    {
        if (configStore.isPromoCodesEnabled())
        {
            final String restorePromoString = view.getString(R.string.sp_redeem_coupon);
            // The promo code type changes only the label; the tag stays "coupons".
            final MenuChildView menuItem = createMenuItem(
                    (configStore.getPromoCodeType()
                            == PromoCodeType.DPM_PROMO_CODE) ?
                            view.getString(R.string.sp_dpm_promo_code) :
                            restorePromoString,
                    "coupons",
                    R.drawable.ic_coupon);

            rightItems.add(menuItem);
        }
    }

    private MenuChildView findSsoItem()
    {
        for (MenuChildView view : rightItems)
        {
            if (view.getTag() != null && view.getTag().equals("sso"))
            {
                return view;
            }
        }

        return null;
    }

    private boolean hasSubscriptionsItem()
    {
        // Returns true as soon as any right item carries the "subscriptions" tag.
        if (rightItems != null)
        {
            for (MenuChildView view : rightItems)
            {
                if (view.getTag() != null && view.getTag().equals("subscriptions"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private void buildSubscriptionMenu()
    {
        // The call order fixes the right list order: back, empty item, account item for
        // billing-only, restore, subscriptions, coupon.
        addGoBackButton();
        addEmptyItem(SlidingMenu.DIRECTION_RIGHT);
        showLoading();
        addRestorePurchasesButton();
        showContent();
        addCouponButton();
    }

    private void refreshPreviewList()
    {
        if (slidingMenu != null)
        {
            slidingMenu.setMenuItems(leftItems,
                                          SlidingMenu.DIRECTION_LEFT);
        }
    }

    private void refreshSubscriptionList()
    {
        if (slidingMenu != null)
        {
            slidingMenu.setMenuItems(rightItems,
                                          SlidingMenu.DIRECTION_RIGHT);
        }
    }

    private void triggerRestore(Activity activity)
    {
        // Returns quietly without a restore controller, a menu or the activity's billing service.
        if (restoreController == null || slidingMenu == null)
        {
            return;
        }
        final BillingSPService service = view.getBillingService();
        if (service == null)
        {
            return;
        }

        restoreController.restore(activity, service, "restore");
    }
}
