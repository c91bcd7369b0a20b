/*
 * Runs a bottom navigation bar for a menu activity. onResume finds the BottomNavigationView and
 * shows it when the network is up or it was shown before. refresh3 rebuilds its menu from the
 * inherited items, keeping at most five, and gives each entry its list index as id. A tap maps
 * that id back to the item and dispatches on its tag to the navigator. When setActivity sees no
 * network, it registers a connectivity receiver that later refreshes the menu and shows the bar.
 * pause saves the selected id, refresh3 restores it, and onContentReady opens the first tab once.
 */
package app.home3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;
import com.ralsavia.reader.util.HttpHelper;
import com.tecnichenuove.elettro.R;

import app.catalog.PublicationList;
import app.config2.AppConfiguration;
import app.settings.BitmapLoader;
import logging.Logger;
import navigation.Navigator;
import repository.IssueRepository;

import java.util.ArrayList;

public class TabBarPresenter extends AbstractMenuPresenter implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Registered only by setActivity while offline. On a broadcast reporting connectivity, it
     * unregisters itself, calls the inherited refresh and then shows the bar; broadcasts reporting
     * no connectivity leave it registered.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent c) {
            boolean noConnectivity = c.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                view.unregisterReceiver(connectivityReceiver);

                refresh();
                showTabBarIfNeeded(context);
            }
        }
    };
    private BottomNavigationView tabBar;
    /**
     * Entries after the fifth item are never added to the bar.
     */
    protected final int TAB_LIMIT = 5;
    /**
     * These final fields have constant initializers, so they count as compile-time constants and
     * can serve as switch case labels in onTabSelected.
     */
    protected final String webContentTag = "webContent";
    protected final String magazineTag = "magazine";

    /**
     * -1 means no saved selection; pause writes it and refresh3 applies it.
     */
    private int selectedItemId = -1;
    /**
     * Set on the first onContentReady that finds the tab bar, so the first tab is opened at most
     * once per presenter.
     */
    private boolean initialized = false;

    private IssueRepository tabModel;

    public TabBarPresenter(AppConfiguration appConfiguration, Navigator navigator, IssueRepository model) {
        super(appConfiguration, navigator);
        tabModel = model;
    }

    private boolean alreadyShown() {
        return view.getPreferences(Context.MODE_PRIVATE).getBoolean("prefs.bottombar.alreadyshowed", false);
    }

    private static void setItemIcon(MenuItem item, BitmapDrawable icon) {
        item.setIcon(icon);
    }

    private void applyIcon(MenuItem item, BitmapDrawable icon) {
        postIcon(item, icon);
    }

    /**
     * Returns true to let the bar mark the item selected, false for an item with no tag. The
     * publication list is read synchronously before dispatch, even for tags that do not use it. A
     * webContent item with a null URL returns true without navigating. Unknown tags go to
     * tryNavigate with the raw URL, and its result decides the selection.
     */
    private boolean onTabSelected(MenuItemData menuItem) {
        PublicationList pList = tabModel.getPublicationListSync();
        String type = menuItem.getTag();

        Logger.log("SPTabBarMenuPresenter.onNavigationItemSelected() - tag=" + type);

        if (type == null) {
            return false;
        }

        String uri = menuItem.getUrl();
        switch (type) {
            case "home":
                navigator.navigateToHome(view);
                return true;
            case "archive":
                navigator.showArchiveOptions(view, pList.getPublications());
                return true;
            case "cydenex":
                navigator.openCydenex(view);
                return true;
            case "bookmarks":
                navigator.showBookmarks(view, pList.getPublicationIds());
                return true;
            case "menuaccount":
                navigator.openMenuAccount(view);
                return true;
            case "profile":
                navigator.openProfile();
                return true;
            case webContentTag:
                if (uri != null) {
                    // String.replace changes every occurrence. Example: "x/openwebcontent/7"
                    // becomes "x/openwebcontentfromtabbar/7"; a URL without the word is passed on
                    // unchanged.
                    String redeemUri = uri.replace("openwebcontent", "openwebcontentfromtabbar");
                    return tryNavigate(redeemUri);
                }
                return true;
            case magazineTag:
                navigator.openMagazine(view);
                return true;
            default:
                return tryNavigate(uri);
        }
    }

    /**
     * Persisting the flag lets later launches show the bar even when offline.
     */
    private void markAlreadyShown() {
        SharedPreferences.Editor preferences = view.getPreferences(Context.MODE_PRIVATE).edit();
        preferences.putBoolean("prefs.bottombar.alreadyshowed", true);
        preferences.apply();

    }

    /**
     * runOnUiThread ensures the menu item is changed on the main thread, whatever thread delivers
     * the bitmap.
     */
    private void postIcon(MenuItem item, BitmapDrawable icon) {
        view.runOnUiThread(() -> setItemIcon(item, icon));
    }

    /**
     * Needs tabBar, which onResume sets. Showing the bar also records the flag, so either
     * condition met once keeps it showing on later calls.
     */
    private void showTabBarIfNeeded(Context context) {
        if (tabBar.getVisibility() == View.VISIBLE) {
            return;
        }

        HttpHelper helper = new HttpHelper();
        if (helper.isNetworkAvailable(context) || alreadyShown()) {
            markAlreadyShown();
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tags not listed fall back to the parent class's title.
     */
    @Override
    public int getTitleRes(String tag) {
        switch (tag) {
            case "archive":
                return R.string.archive_label;
            case "profile":
                return R.string.sp_profile;
            default:
                return super.getTitleRes(tag);
        }
    }

    /**
     * Always false for this presenter, whatever the activity.
     */
    @Override
    public boolean isVisible(RalsaviaMenuActivity activity) {
        return false;
    }

    @Override
    public void showLoading() {
    }

    /**
     * True only when the tab bar has been found and its menu is still empty; a missing tab bar
     * gives false.
     */
    @Override
    protected boolean isAvailable() {
        return tabBar == null ? false : tabBar.getMenu().size() == 0;
    }

    /**
     * An empty menu always counts as changed so it gets built; otherwise the parent compares the
     * items. This dereferences tabBar, so it must run after onResume.
     */
    @Override
    protected boolean hasChanged(ArrayList items) {
        if (tabBar.getMenu().size() == 0) {
            return true;
        }
        return super.hasChanged(items);
    }

    /**
     * Registration can throw IllegalArgumentException; it is caught and printed so setActivity
     * still completes.
     */
    @Override
    public void setActivity(RalsaviaMenuActivity activity) {
        super.setActivity(activity);

        HttpHelper helper = new HttpHelper();
        if (!helper.isNetworkAvailable(activity)) {
            try {
                activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears and rebuilds the menu. Each entry's id is its index in items (0 to 4), which
     * onNavigationItemSelected relies on. An icon resource id that is neither null nor -1 is set
     * directly; otherwise the icon is fetched from its URL and applied later. The listener is set
     * again on every rebuild, then the saved selection, if any, is restored.
     */
    @Override
    public void refresh3() {
        Menu menu = tabBar.getMenu();
        menu.clear();
        int index = 0;
        for (MenuItemData mdi : items) {
            if (index >= TAB_LIMIT) {
                break;
            }
            MenuItem item = menu.add(0, index, 0, mdi.getTitle());
            Integer iconResId = mdi.getIconResId();
            if (iconResId != null && iconResId != -1) {
                item.setIcon(iconResId);
            } else {
                String url = mdi.getIconUrl();
                new BitmapLoader().loadBitmap(url, (icon) -> applyIcon(item, icon));
            }

            index++;
        }

        tabBar.setOnNavigationItemSelectedListener(this);

        if (selectedItemId != -1) {
            tabBar.setSelectedItemId(selectedItemId);
        }
        Logger.log("SPTabBarMenuPresenter.setItemsToMenu() - selectedItemId=" + selectedItemId);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example when the device was online at setActivity or the receiver already removed itself;
     * that case is caught.
     */
    @Override
    public void destroy() {
        try {
            if (view != null) {
                view.unregisterReceiver(connectivityReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showView(View view) {
    }

    @Override
    public void showError() {
    }

    @Override
    public void invalidateMenu() {
    }

    /**
     * Safe to call before onResume has found the bar; it simply does nothing then.
     */
    @Override
    public void hideView() {
        if (tabBar != null) {
            tabBar.setVisibility(View.GONE);
        }
    }

    /**
     * Tags not listed fall back to the parent class's icon.
     */
    @Override
    public int getIconRes(String tag) {
        switch (tag) {
            case "home":
                return R.drawable.ic_home;
            case "archive":
                return R.drawable.ic_archive;
            case "cydenex":
                return R.drawable.ic_magazine;
            case "bookmarks":
                return R.drawable.ic_bookmark_2;
            case "profile":
                return R.drawable.ic_profile;
            case "ratethisapp":
                return R.drawable.rate_the_app_icon_empty;
            default:
                return super.getIconRes(tag);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The item id is the index assigned in refresh3, so it indexes items directly.
        int id = menuItem.getItemId();
        MenuItemData item = items.get(id);
        return onTabSelected(item);


    }

    @Override
    public void showContent() {
    }

    /**
     * Saves the current selection so the next refresh3 can restore it.
     */
    @Override
    public void pause() {
        if (tabBar != null) {
            selectedItemId = tabBar.getSelectedItemId();
        }

        Logger.log("SPTabBarMenuPresenter.pause()");
    }

    @Override
    public void onContentReady() {
        // Opens the first tab only once, after the tab bar has been found
        if (tabBar != null && !initialized) {
            initialized = true;
            if (items != null && items.size() > 0) {
                MenuItemData item = items.get(0);
                onTabSelected(item);
            }
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showProgress() {
    }

    /**
     * The tab bar is looked up again on every resume; refresh3, hasChanged and showTabBarIfNeeded
     * dereference it and need this to have run first.
     */
    @Override
    public void onResume(Context context) {
        tabBar = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);

        showTabBarIfNeeded(context);

        Logger.log("SPTabBarMenuPresenter.Onresume()");
    }

    @Override
    public void showView() {
        // Shows the bar without the network check or preference flag that showTabBarIfNeeded
        // applies.
        if (tabBar != null) {
            tabBar.setVisibility(View.VISIBLE);
        }
    }
}
