/*
 * Coordinates the three layers of the native home activity: the cydenex toolbar, a first level
 * whose fragment and menu follow the chosen HomeSection, and a second level pushed onto the back
 * stack above it. attach must supply the activity and navigator before other calls, since almost
 * every method reaches views and fragments through the activity. restore either rebuilds the
 * layers from a saved Bundle or applies the initial first-level state, and then follows the Viewer
 * for the status bar colour; destroy removes that listener. saveState and restoreState share the
 * SecondLevelHandler Bundle keys. Each change of first-level visibility is broadcast locally.
 */
package app.home2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.homenav.HomeNavigator;
import app.host.Viewer;
import app.links.LinkOpener;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.util.VersionUtil;
import com.tecnichenuove.elettro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the cydenex, first level and second level toolbars and containers of {@link PPNativeHomeActivity}.
 */
public class NativeHomePresenter implements NativeHomeView, Viewer.Listener {

    /**
     * Set by attach, not by the constructor; every view and fragment lookup goes through it.
     */
    private FragmentActivity activity;
    /**
     * Tag of the open second-level fragment, or null when none is open; hasSecondLevel and
     * handleBackPress rely on that null.
     */
    private String secondLevelTag;
    private HomeNavigator navigator;
    /**
     * Current first-level section; it selects both the toolbar menu and the first-level fragment
     * tag, and it is saved in the Bundle.
     */
    private NativeHomeView.HomeSection section;
    /**
     * Kept so that toolbars set up later show the logo last given to setLogo, as does a first
     * level without a title.
     */
    private Uri logo;
    /**
     * Mirrors the visibility of the first-level container; it is saved in the Bundle and sent in
     * the visibility broadcast.
     */
    private boolean firstLevelVisible;
    /**
     * Makes openDefaultCydenex act once per presenter instance; this flag is not saved in the
     * Bundle.
     */
    private boolean cydenexOpened = false;
    /**
     * Items from setFirstLevel, drawn on the first-level toolbar alongside the section menu.
     */
    private List menuItems = new ArrayList<>();
    private Toolbar.OnMenuItemClickListener menuItemClickListener = null;
    private final Viewer viewer;
    private final AppConfiguration config;

    public NativeHomePresenter(Viewer viewer, AppConfiguration config) {
        this.viewer = viewer;
        this.config = config;
    }

    /**
     * With no section chosen, there is no toolbar menu; ARCHIVE, MAGAZINE, HOMEWEB and MENUACCOUNT
     * fall back to the cydenex menu.
     */
    private List getToolbarMenu() {
        NativeHomeView.HomeSection section = this.section;
        if (section == null) {
            return new ArrayList<>();
        }
        switch (section) {
            case FEED:
                return config.getFeedItems();
            case WEBCONTENT:
                return config.getWebItems();
            case BOOKMARKS:
            case SETTINGS:
            case RALSAVIA_FEEDS:
                return new ArrayList<>();
            default:
                return config.getCydenexItems();
        }
    }

    private Fragment findFragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Each HomeSection maps to its own tag, so the first-level fragment can be found again by
     * section; only a null section yields null.
     */
    private String getFirstLevelTag() {
        NativeHomeView.HomeSection section = this.section;
        if (section != null) {
            switch (section) {
                case FEED:
                    return "FeedFragment.FragmentContainer";
                case WEBCONTENT:
                    return "WebContentLiveFragment.TAG";
                case BOOKMARKS:
                    return "BookmarksIssueSelectionFragment.FragmentContainer";
                case SETTINGS:
                    return "SettingsFragment.TAG";
                case RALSAVIA_FEEDS:
                    return "RalsaviaFeedsWebFragment_TAG";
                case ARCHIVE:
                    return "archive.fragment";
                case HOMEWEB:
                    return "WebBasedHomeFragment";
                case MAGAZINE:
                    return "MagazineFlowFragment";
                case MENUACCOUNT:
                    return "MenuAccountFragment";
                default:
                    break;
            }
        }
        return null;
    }

    private CustomToolbar getCydenexToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_cydenex_level);
    }

    private View getSecondLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_second_level_container);
    }

    private CustomToolbar getSecondLevelToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_second_level);
    }

    private String getSecondLevelTag() {
        return secondLevelTag;
    }

    /**
     * A missing key reads as false, so a Bundle saved without it restores the cydenex toolbar with
     * no menu.
     */
    private boolean isCydenexMenuEnabled(Bundle bundle) {
        return bundle.getBoolean("SecondLevelHandler.cydenexMenuEnabled");
    }

    private boolean hasSecondLevel() {
        return secondLevelTag != null;
    }

    /**
     * The attached activity must be a PPNativeHomeActivity, or this cast and the one in
     * onCydenexNavigationClick fail.
     */
    private void onFirstLevelNavigationClick(View view) {
        ((PPNativeHomeActivity) activity).openDrawer();
    }

    private void onCydenexNavigationClick(View view) {
        ((PPNativeHomeActivity) activity).openDrawer();
    }

    private void onSecondLevelNavigationClick(View view) {
        activity.onBackPressed();
    }

    /**
     * Runs after the burger animation in removeSecondLevel; it hides the container and shows the
     * swipe area again, undoing addSecondLevel.
     */
    private void onSecondLevelHidden() {
        getSecondLevelContainer().setVisibility(View.GONE);
        navigator.showSwipeAreaAsync();
    }

    /**
     * If the configured link cannot be opened, the generic cydenex link is used; the flag is set
     * either way.
     */
    private void openCydenex(String url) {
        LinkOpener linkOpener = new LinkOpener();
        if (!linkOpener.handleLink(activity, url)) {
            linkOpener.handleLink(activity, "ralsavia://opennewsstand");
        }
        cydenexOpened = true;
    }

    private void broadcastFirstLevelVisibility() {
        // activity is null before attach, and nothing is sent then.
        if (activity != null) {
            Intent intent = new Intent("SPActivityLevelHandlerHelper.first.level.visibility");
            intent.putExtra("SPActivityLevelHandlerHelper.first.level.visibility.status", firstLevelVisible);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    private void restoreState(Bundle bundle) {
        // The section must be read first because the getToolbarMenu calls below depend on it. For
        // example, a saved FEED makes both the first-level and second-level toolbars restore with
        // the feed items.
        section = (NativeHomeView.HomeSection) bundle.getSerializable("SecondLevelHandler.firstLevelType");
        // The cydenex menu is rebuilt only when saveState was told it was enabled; otherwise null
        // is passed.
        getCydenexToolbar().restoreState(activity, bundle,
                isCydenexMenuEnabled(bundle) ? config.getCydenexItems() : null);
        getFirstLevelToolbar().restoreState(activity, bundle, getToolbarMenu());
        getSecondLevelToolbar().restoreState(activity, bundle, getToolbarMenu());
        // Click listeners are not part of the Bundle, so navigation handlers are attached again
        // after the toolbars restore.
        restoreCydenexToolbar();
        restoreFirstLevelToolbar();
        restoreSecondLevel(bundle);
        // Visibility is applied last and broadcasts the restored first-level state to local
        // receivers.
        restoreFirstLevelVisibility(bundle);
    }

    private void applyInitialFirstLevelState(FragmentActivity activity) {
        // firstLevelVisible starts false, so unless setFirstLevel has already run, a fresh start
        // disables the first level in the activity.
        if (!firstLevelVisible) {
            ((PPNativeHomeActivity) activity).setFirstLevelEnabled(Boolean.FALSE);
        }
    }

    private void replaceFragment(int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state; the change is then missing from that saved state.
        transaction.commitAllowingStateLoss();
    }

    private void restoreFirstLevelToolbar() {
        setupFirstLevelNavigation();
        setFirstLevelMenu();
    }

    private void restoreCydenexToolbar() {
        setupCydenexNavigation();
    }

    private void restoreSecondLevel(Bundle bundle) {
        // When no fragment with the saved tag survives, the second level stays closed.
        String tag = bundle.getString("SecondLevelHandler.tagsSecondLevel");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            setupSecondLevelNavigation();
            addSecondLevel(fragment, tag);
        }
    }

    private void restoreFirstLevelVisibility(Bundle bundle) {
        // A missing key reads as false, which hides the first level.
        if (bundle.getBoolean("SecondLevelHandler.firstLevelEnabled")) {
            showFirstLevel();
        } else {
            hideFirstLevel();
        }
    }

    private void saveFirstLevelState(Bundle bundle) {
        bundle.putBoolean("SecondLevelHandler.firstLevelEnabled", firstLevelVisible);
        bundle.putSerializable("SecondLevelHandler.firstLevelType", section);
    }

    private void saveSecondLevelState(Bundle bundle) {
        // A null tag is stored when no second level is open, and restoreSecondLevel then finds
        // nothing to restore.
        bundle.putString("SecondLevelHandler.tagsSecondLevel", getSecondLevelTag());
    }

    private void bindViewer() {
        // Applies the current colour once; later changes arrive through
        // onPrimaryBackgroundColorChanged.
        setStatusBarColor(viewer.getPrimaryBackgroundColor());
        viewer.addListener(this);
    }

    private void showFirstLevel() {
        firstLevelVisible = true;
        getFirstLevelContainer().setVisibility(View.VISIBLE);
        broadcastFirstLevelVisibility();
    }

    private void setFirstLevelTitle(String title) {
        // without a title the logo is shown instead
        if (isTitleMissing(title)) {
            getFirstLevelToolbar().setToolbarLogo(logo);
        } else {
            getFirstLevelToolbar().setToolbarTitle(title);
        }
        setupFirstLevelNavigation();
    }

    private void setArchiveMenu() {
        // The archive section shows only its own items, with null in place of the section menu.
        getFirstLevelToolbar().updateMenu(activity, menuItems, null, false);
    }

    private void setFirstLevelMenu() {
        getFirstLevelToolbar().updateMenu(activity, menuItems, getToolbarMenu(), false);
    }

    private void setupFirstLevelNavigation() {
        getFirstLevelToolbar().setNavigationOnClickListener(view -> onFirstLevelNavigationClick(view));
    }

    private void hideFirstLevel() {
        firstLevelVisible = false;
        // INVISIBLE rather than GONE, so the container keeps its layout space.
        getFirstLevelContainer().setVisibility(View.INVISIBLE);
        broadcastFirstLevelVisibility();
    }

    private void saveCydenexMenuEnabled(Bundle bundle, boolean enabled) {
        bundle.putBoolean("SecondLevelHandler.cydenexMenuEnabled", enabled);
    }

    private void setupCydenexToolbar() {
        getCydenexToolbar().setToolbarLogo(logo);
        setupCydenexNavigation();
    }

    private void setupCydenexNavigation() {
        getCydenexToolbar().setNavigationOnClickListener(view -> onCydenexNavigationClick(view));
    }

    private void addSecondLevel(Fragment fragment, String tag) {
        // The fragment slides in and is put on the back stack under its tag; the tag is then
        // recorded so that back presses know a second level is open.
        activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, 0)
                .replace(R.id.native_home_activity_fragment_second_level, fragment, tag).addToBackStack(tag).commit();
        secondLevelTag = tag;
        // The swipe area stays hidden while a second level is open; onSecondLevelHidden shows it
        // again.
        navigator.hideSwipeAreaAsync();
        getSecondLevelContainer().setVisibility(View.VISIBLE);
    }

    private void setupSecondLevelToolbar() {
        getSecondLevelToolbar().setToolbarLogo(logo);
        setupSecondLevelNavigation();
    }

    private void setSecondLevelMenu(List toolbarMenu) {
        // A failure while updating the menu is logged and ignored, so showSecondLevel still adds
        // the fragment.
        try {
            getSecondLevelToolbar().updateMenu(activity, null, toolbarMenu, false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setupSecondLevelNavigation() {
        getSecondLevelToolbar().setNavigationOnClickListener(view -> onSecondLevelNavigationClick(view));
        getSecondLevelToolbar().startArrowAnimation();
    }

    private void setStatusBarColor(int color) {
        // Status bar colouring needs platform support, checked through VersionUtil; without it the
        // call does nothing.
        if (VersionUtil.supportsStatusBarColor()) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    private boolean isTitleMissing(String title) {
        return title == null;
    }

    private void showFragment(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    private void removeSecondLevel() {
        String tag = secondLevelTag;
        if (tag != null) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = supportFragmentManager.findFragmentByTag(tag);
            supportFragmentManager.beginTransaction().setCustomAnimations(0, R.anim.slide_out_to_right).remove(fragment)
                    .commit();
            // The second-level container is hidden only after the toolbar's burger animation
            // finishes.
            getSecondLevelToolbar().animateBurgerThen(() -> onSecondLevelHidden());
            // Cleared at once, so hasSecondLevel reports false even while the animation is still
            // running.
            secondLevelTag = null;
        }
    }

    private int getFirstLevelContainerId() {
        return R.id.native_home_activity_fragment_first_level;
    }

    private View getFirstLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_first_level_container);
    }

    private CustomToolbar getFirstLevelToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_first_level);
    }

    @Override
    public void onPrimaryBackgroundColorChanged(int color) {
        setStatusBarColor(color);
    }

    @Override
    public boolean hasFragment(String tag) {
        return findFragment(tag) != null;
    }

    @Override
    public void showMenu(List items, Boolean showUpdateAnimation) {
        // The given items are shown together with the configured cydenex items.
        getCydenexToolbar().updateMenu(activity, items, config.getCydenexItems(), showUpdateAnimation);
    }

    @Override
    public void showMenuWithListener(List items, Toolbar.OnMenuItemClickListener listener, Boolean showUpdateAnimation) {
        // The cydenex toolbar is shown by hiding the first level, which also broadcasts the
        // visibility change.
        setupCydenexToolbar();
        showMenu(items, showUpdateAnimation);
        setMenuItemListener(listener);
        hideFirstLevel();
    }

    @Override
    public void destroy() {
        // Clears the listener that bindViewer registered through addListener.
        viewer.removeListener(this);
    }

    @Override
    public void setMenuItemListener(Toolbar.OnMenuItemClickListener listener) {
        getCydenexToolbar().setOnMenuItemClickListener(listener);
    }

    @Override
    public void onSecondaryBackgroundColorChanged(int color) {}

    @Override
    public void saveState(Bundle state, boolean cydenexMenuEnabled) {
        saveCydenexMenuEnabled(state, cydenexMenuEnabled);
        saveFirstLevelState(state);
        saveSecondLevelState(state);
        getCydenexToolbar().saveState(state);
        getFirstLevelToolbar().saveState(state);
        getSecondLevelToolbar().saveState(state);
    }

    @Override
    public void setFirstLevel(NativeHomeView.HomeSection section, String title, List menuItems) {
        // The section is assigned before the menu is built because getToolbarMenu reads it. For
        // example, setFirstLevel(FEED, null, items) shows the logo, then the items plus the feed
        // items, and then makes the container visible.
        this.section = section;
        this.menuItems = menuItems;
        setFirstLevelTitle(title);
        if (section == NativeHomeView.HomeSection.ARCHIVE) {
            setArchiveMenu();
        } else {
            setFirstLevelMenu();
        }
        showFirstLevel();
    }

    @Override
    public boolean handleBackPress() {
        // Only an open second level consumes the back press; returning false leaves the press to
        // the caller.
        if (hasSecondLevel()) {
            removeSecondLevel();
            return true;
        }
        return false;
    }

    @Override
    public void restore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            applyInitialFirstLevelState(activity);
        }
        bindViewer();
    }

    @Override
    public void openDefaultCydenex() {
        String url = config.getStartUrl();
        if (!cydenexOpened) {
            openCydenex(url);
        }
    }

    @Override
    public void attach(FragmentActivity activity, HomeNavigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    @Override
    public void showFirstLevelFragment(Fragment fragment) {
        // The section's tag is used so that findCurrentFragment and hasFragment can find the
        // fragment later; it is then shown in a second transaction.
        replaceFragment(getFirstLevelContainerId(), fragment, getFirstLevelTag());
        showFragment(fragment);
    }

    @Override
    public void onTintColorChanged(int color) {}

    @Override
    public void showSecondLevel(Fragment fragment, String title, String tag) {
        setupSecondLevelToolbar();
        // The second level gets the menu of the current first-level section.
        setSecondLevelMenu(getToolbarMenu());
        addSecondLevel(fragment, tag);
    }

    @Override
    public void findCurrentFragment(NativeHomeView.FragmentCallback callback) {
        // The lookup uses the current section's tag; with no matching fragment, the callback is
        // skipped.
        Fragment fragment = findFragment(getFirstLevelTag());
        if (fragment != null) {
            callback.onFragment((JsonCallback) fragment);
        }
    }

    @Override
    public void hideMenu() {
        // Passing null for both lists clears the cydenex menu.
        getCydenexToolbar().updateMenu(activity, null, null, false);
    }

    @Override
    public void showDialog(DialogFragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Added without a container, as a DialogFragment is shown.
        transaction.add(fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setLogo(Uri logo) {
        // Stored so that toolbars set up later reuse the same logo.
        this.logo = logo;
        getCydenexToolbar().setToolbarLogo(logo);
        getFirstLevelToolbar().setToolbarLogo(logo);
        getSecondLevelToolbar().setToolbarLogo(logo);
    }
}
