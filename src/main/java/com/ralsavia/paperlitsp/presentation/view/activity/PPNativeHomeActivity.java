/*
 * Runs the native home screen: it binds its views, starts the billing service connection and issue
 * receiver registry, and builds the custom toolbar menu from the view factory, the current home
 * mode and the current publication list type. Startup ends only after dismiss(), onFeedLoaded()
 * and onDone() have each set their flag. tryFinishStartup() then applies any pending header feed
 * or pager selection and, once the loading overlay is marked hidden, flushes deep links and hides
 * it. Local broadcast receivers are registered in onResume and unregistered in onPause.
 * Publication and category choices persist in a private preferences file, as boolean flags and as
 * Gson JSON.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import app.host.Viewer;
import app.config2.AppConfiguration;
import app.config2.Channel;
import app.config2.ConfigurationManager;
import app.config2.LiveConfigurationListener;
import app.archive2.ConnectivityObserver;
import app.archive2.PauseResumeListener;
import app.archive4.HomePagerAdapter;
import app.catalog.PublicationList;
import app.deeplink.DeepLinkHandler;
import app.home.HomeTab;
import app.home2.IssueReceiverRegistry;
import app.home2.NativeHomeView;
import app.home2.NavigationHub;
import app.home2.ServiceConnectionManager;
import app.home3.ArchiveUpdatePresenter;
import app.home3.NativeHomeSelectionPresenter;
import app.home3.StartupPresenter;
import app.images.BitmapLoader;
import app.liveconfig.ViewTargetListener;
import app.newstand.NewstandContract;
import app.cydenex.template.CydenexViewFactory;
import app.ralsavia.ActivityResultListener;
import app.ralsavia.PPApplication;
import app.ralsavia.ResultListenerRegistry;
import reader.nativehome.HomeTabController;
import upgrade.UpgradeHelper;
import navigation.Navigator;
import repository.IssueRepository;
import app.homenav.HomeNavigator;
import app.view2.OnlineReceiver;
import ui.VisibilityRunnable;
import bookmarks.BookmarkManager;
import logging.Logger;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.HttpHelper;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PPNativeHomeActivity extends RalsaviaMenuActivity implements Toolbar.OnMenuItemClickListener, PublicationListListener, ResultListenerRegistry, HomeNavigator, StartupPresenter.StartupView, BookmarkManager.BookmarkListener {

    /**
     * Set from outside through setSelectionBarController, so it can be null;
     * applyPendingSelection, onDestroy and getPendingSelection check it before use.
     */
    private NativeHomeSelectionPresenter selectionBarController;
    /**
     * Created and bound in initControllers and released in onDestroy; it receives activity results
     * before anything else and supplies getBillingService().
     */
    private ServiceConnectionManager billingController;
    /**
     * Started in initControllers and stopped in onDestroy.
     */
    private IssueReceiverRegistry receiverRegistry;

    @BindView(com.tecnichenuove.elettro.R.id.fragment_tabbed_container_tab_layout)
    SlidingTabLayout homeSlidingTabLayout;

    @BindView(com.tecnichenuove.elettro.R.id.items_selection_bar)
    NativeHomeSelectionBar nativeHomeSelectionBar;

    @BindView(com.tecnichenuove.elettro.R.id.home_viewpager)
    HomeViewPager homeViewPager;

    @BindView(com.tecnichenuove.elettro.R.id.native_home_activity_toolbar_cydenex_level)
    CustomToolbar cydenexToolbar;

    /**
     * Injected through setHomePagerAdapter; most callers null-check it because the pager can be
     * built after this activity starts.
     */
    private HomePagerAdapter homePagerAdapter;

    @BindView(com.tecnichenuove.elettro.R.id.native_home_activity_menu_swipe_ignore_area)
    View swipeIgnoreArea;

    @BindView(com.tecnichenuove.elettro.R.id.native_home_activity_menu_swipe_sensible_area)
    View swipeSensibleArea;

    @BindView(com.tecnichenuove.elettro.R.id.native_home_activity_loading_progressbar)
    ProgressBar loadingProgressBar;

    @BindView(com.tecnichenuove.elettro.R.id.native_home_activity_error_label)
    PPTextView loadingErrorLabel;

    @BindView(com.tecnichenuove.elettro.R.id.native_home_activity_loading_progress)
    FrameLayout loadingLayout;

    DeepLinkHandler deepLinkHandler;
    BitmapLoader bitmapLoader;
    Viewer viewer;

    Navigator navigator;
    ConnectivityObserver connectivityObserver;
    PauseResumeListener lifecycleHelper;

    NativeHomeView toolbarController;
    NewstandContract newstandPresenter;
    ConfigurationManager configurationManager;

    CydenexViewFactory viewFactory;

    IssueRepository issueManager;
    LiveConfigurationListener headerLogoLoader;
    ArchiveUpdatePresenter homeLoader;
    StartupPresenter startupPresenter;

    /**
     * Stays null until loadPublications first runs, and that null is the only guard against
     * loading twice; entries are read as String titles elsewhere.
     */
    List publications = null;

    /**
     * True once setLoadingVisibility has been asked for GONE; tryFinishStartup waits for it before
     * hiding the overlay for real.
     */
    private boolean loadingHidden;
    /**
     * Set by dismiss(); one of the three flags tryFinishStartup needs.
     */
    private boolean publicationsLoaded;
    /**
     * Set by onFeedLoaded(); second startup gate.
     */
    private boolean feedLoaded;
    /**
     * Set by onDone(); third startup gate.
     */
    private boolean startupComplete;
    /**
     * addListener keeps this free of duplicates, and dispatchActivityResult walks it in insertion
     * order.
     */
    private ArrayList resultListeners = new ArrayList();
    private List categoryList = new ArrayList();
    private LocalBroadcastManager broadcastManager;

    /**
     * Turned true by tryFinishStartup only after every startup gate has passed.
     */
    public boolean cydenexLoading = false;
    /**
     * -1 means no page is waiting; selectTab stores here while the pager does not exist yet.
     */
    private int pendingPagerIndex = -1;
    /**
     * Checked together with pendingPagerIndex; both are cleared once applyPendingSelection has
     * run.
     */
    private int[] pendingSelection = null;
    private String pendingUrl = null;
    /**
     * Header feed index waiting for startup to end; -1 means none. getCurrentHeaderIndex prefers
     * it over the default header.
     */
    private int pendingHeaderIndex = -1;

    private PublicationListType homeSection = PublicationListType.MAIN_PUBLICATION;

    /**
     * Passed to every view factory query that shapes the menu and the selection flow; modes 7 and
     * 8 pass false to the toolbar's showMenu calls.
     */
    private int homeMode = 0;
    private BookmarkManager bookmarkManager = new BookmarkManager();

    /**
     * Unregisters itself before resuming the loader, so one online broadcast triggers a single
     * resume; onResume registers it again on every resume.
     */
    private BroadcastReceiver appOnlineReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            broadcastManager.unregisterReceiver(this);
            homeLoader.onResume(PPNativeHomeActivity.this);
        }
    };

    /**
     * Both flags default to false when the sender leaves them out.
     */
    private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("PPNativeHomeActivity.webContentUrl");
            boolean disableBackButton = intent.getBooleanExtra("PPNativeHomeActivity.webContentDisableBackButton", false);
            boolean closeButtonEnabled = intent.getBooleanExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", false);
            showWebDialog(url, disableBackButton, closeButtonEnabled);
        }
    };

    /**
     * In cydenex-only mode only the publications pager can appear, and only while no category is
     * stored. Otherwise the selection screen is shown when it is enabled and either not yet shown
     * or billing is on the platform. When it is not shown, a stored publication is rebroadcast
     * only once, while the should-show flag is still set.
     */
    private BroadcastReceiver detailInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isCydenexOnly()) {
                if (!hasSelectedCategory()) {
                    showPublicationsPager();
                }
            } else {
                boolean publicationSelectionShown = wasPublicationSelectionShown();
                if (!isPublicationSelectionEnabled() || (publicationSelectionShown && !appConfiguration.isPlatformBilling())) {
                    // A selectable cydenex section that has never shown the selection screen still
                    // gets it once, even when startup selection is disabled.
                    if (isCydenexSection() && !wasPublicationSelectionShown()) {
                        showPublicationSelection();
                        setPublicationSelectionShownPref(true);
                    } else {
                        boolean publicationSelectedShouldShow = shouldShowPublicationSelection();
                        PublicationModel model = loadSelectedPublication();
                        // All three are needed: for example, a fresh launch sets the should-show
                        // flag in onCreate, but with no stored model nothing is broadcast.
                        if (publicationSelectionShown && publicationSelectedShouldShow && model != null) {
                            // Clearing the flag first means later detail updates in this
                            // activity's life do not resend the same publication.
                            setPublicationSelectedShouldShowPref(false);
                            setPublicationSelectionShownPref(true);
                            broadcastPublicationSelected(model);
                        }
                    }
                } else {
                    showPublicationSelection();
                    setPublicationSelectionShownPref(true);
                }
            }
            // Runs for every branch; hideLoadingSpinner also stops the loading error receiver.
            hideLoadingSpinner();
        }
    };
    /**
     * Falls back to the stock loading error text when the broadcast carries no message, then tells
     * the loader it is ready.
     */
    private BroadcastReceiver loadingErrorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message;
            if (intent.hasExtra("SPApplication.loadingError.message")) {
                message = intent.getStringExtra("SPApplication.loadingError.message");
            } else {
                message = getString(com.tecnichenuove.elettro.R.string.sp_loading_error);
            }
            showLoadingError(message);
            homeLoader.setReady();
        }
    };
    /**
     * Lets other components show the loading overlay without a reference to this activity.
     */
    private BroadcastReceiver showProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showProgress();
        }
    };
    /**
     * Counterpart of showProgressReceiver; routes through hideLoadingSpinner so startup can
     * finish.
     */
    private BroadcastReceiver hideProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingSpinner();
        }
    };

    /**
     * Defaults to false when unset, but onCreate writes true on each creation.
     */
    private boolean shouldShowPublicationSelection() {
        SharedPreferences savedPreferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        return savedPreferences.getBoolean("pub_selected_should_show", false);
    }

    /**
     * Left empty and without a super call, so a configuration update does nothing on this screen.
     */
    @Override
    protected void onConfigurationUpdated(Bundle savedInstanceState) {

    }

    /**
     * startHome is also called directly from onCreate; loadPublications keeps the publication list
     * from being loaded twice.
     */
    @Override
    protected void onConfigurationLoaded(Bundle savedInstanceState) {
        startHome();
    }

    private void startHome() {
        // The superclass hook is given a null bundle, whichever bundle the callback received.
        super.onConfigurationLoaded(null);
        toolbarController.openDefaultCydenex();
        loadPublications();
    }

    /**
     * If the adapter or pager is missing it only retries startup. Otherwise, when a header feed
     * page exists, it moves the selection bar, the pager and the adapter to that feed and clears
     * the pending index. Clearing it stops tryFinishStartup from taking this branch again.
     */
    private void showPendingHeaderFeed() {
        if (homePagerAdapter == null || homeViewPager == null) {
            tryFinishStartup();
            return;
        }
        int pageIndex = homePagerAdapter.getHeaderFeedPosition();
        // -1 means the adapter has no header feed page, and then the pending index is kept.
        if (pageIndex != -1) {
            selectionBarController.selectHomeFeedChannel(pendingHeaderIndex);
            homeViewPager.setCurrentItem(pageIndex, false);
            homePagerAdapter.selectHeaderFeed(pendingHeaderIndex);
            pendingHeaderIndex = -1;
        }
        tryFinishStartup();
    }

    /**
     * Publications load only once per activity. Later calls keep the existing list, and
     * newstandPresenter attaches its view only on that first load.
     */
    private void loadPublications() {
        if (publications == null) {
            publications = appConfiguration.getTemplates();
            // The new controller gets this activity as its listener along with the template list.
            new HomeTabController(this).onTemplatesLoaded(publications, this);
            newstandPresenter.attachView(this, lifecycleHandler);
        }
    }

    /**
     * A category selection fragment counts as showing only while no category has been stored yet.
     */
    private boolean isCategoriesSelectionShowing() {
        return findFragmentByTag2("CategoriesSelectionFragment.categoriesSelectionView") != null
                && loadSelectedCategory() == null;
    }

    /**
     * A fragment that is detached or being removed is treated as not showing.
     */
    private boolean isPublicationSelectionShowing() {
        Fragment publicationSelectionFragment = findFragmentByTag2("PublicationSelectionFragment.publicationSelectionView");
        return publicationSelectionFragment != null
                && !publicationSelectionFragment.isDetached()
                && !publicationSelectionFragment.isRemoving();
    }

    /**
     * The overlay itself stays visible, so the error text takes the place of the spinner.
     */
    private void showLoadingError(String message) {
        loadingErrorLabel.setText(message);
        loadingErrorLabel.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Billing is bound before the registry starts.
     */
    private void initControllers() {
        billingController = new ServiceConnectionManager(this);
        billingController.bind(this);
        receiverRegistry = new IssueReceiverRegistry(this);
        receiverRegistry.start();
    }

    private void showWebDialog(String url, boolean disableBackButton, boolean closeButtonEnabled) {
        WebDialogFragment webFragment = WebDialogFragment.newInstance(url, disableBackButton, closeButtonEnabled);
        // The tag lets closeOverlays find and dismiss this dialog later.
        webFragment.show(getSupportFragmentManager(), "PPNativeHomeActivity.webFragment");
    }

    private void hideSwipeArea() {
        // A 0 by 0 size collapses the edge strip that opens the side menu by swipe.
        RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(0, 0);
        swipeSensibleArea.setLayoutParams(layoutParameters);
    }

    private boolean isCydenexMode() {
        // A width of 1 from the view factory for the current mode means cydenex mode.
        return this.viewFactory.getItemWidth(this, homeMode) == 1;
    }

    private void showSwipeArea() {
        // Restores a 40 dp wide, full-height strip along the edge.
        RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(PPUtilities.dpToPx(this, 40), RelativeLayout.LayoutParams.MATCH_PARENT);
        swipeSensibleArea.setLayoutParams(layoutParameters);
    }

    private boolean isCydenexSection() {
        return this.viewFactory.isSelectable(homeMode);
    }

    private boolean hasPendingSelection() {
        // Needs both an index and a non-empty array: index 2 with an empty array yields false.
        return pendingPagerIndex != -1 && pendingSelection != null && pendingSelection.length > 0;
    }

    private boolean isCydenexOnly() {
        // True only when the mode is a header item and publication categories are enabled in the
        // configuration.
        return this.viewFactory.isHeaderItem(this.homeMode) && appConfiguration.isPublicationsCategoriesEnabled();
    }

    /**
     * The checks run in order: an open category selection always hides the bar. An open
     * publication selection keeps it when the mode is an empty item, and hides it in a two-column
     * layout. In every other case the bar shows.
     */
    private boolean shouldShowSelectionBar() {
        if (isCategoriesSelectionShowing()) {
            return false;
        }

        if (isPublicationSelectionShowing() && this.viewFactory.isEmptyItem(this.homeMode)) {
            return true;
        }

        if (isPublicationSelectionShowing() && isTwoPaneLayout()) {
            return false;
        }

        return true;
    }

    private boolean isCydenexMainPublication() {
        // hasSingleIssue also treats a missing publication list as single, so the publications
        // item needs at least two publications.
        return isCydenexMode() && !hasSingleIssue()
                && this.homeSection == PublicationListType.MAIN_PUBLICATION;
    }

    private boolean isPublicationSelectionEnabled() {
        // Both the mode and the configuration's start-up flag must allow it.
        return this.viewFactory.isPromoItem(this.homeMode) && appConfiguration.isShowPublicationListAtStartUp();
    }

    private boolean isSearchAvailable() {
        // Search is offered only in the main publication list, never in bookmarks or the archive.
        return this.viewFactory.isChecked(this.homeMode) && this.homeSection == PublicationListType.MAIN_PUBLICATION;
    }

    /**
     * Returns false when the mode has no visible row or the pager is not built. When the adapter
     * has no header feed page, it also drops the pending header index, so the request is discarded
     * rather than retried.
     */
    private boolean hasValidHeaderFeed() {
        if (!this.viewFactory.isVisibleRow(this.homeMode)) {
            return false;
        }

        if (this.homePagerAdapter == null || this.homeViewPager == null) {
            return false;
        }

        if (this.homePagerAdapter.getHeaderFeedPosition() < 0) {
            this.pendingHeaderIndex = -1;
            return false;
        }

        return true;
    }

    private void addPublicationsMenuItem(List menuItems) {
        // Skipped unless this is cydenex mode on the main list with more than one publication.
        if (!isCydenexMainPublication()) {
            return;
        }
        String title = getString(com.tecnichenuove.elettro.R.string.sp_publications);
        MenuItem item = new ActionMenuItem(this, Menu.NONE, com.tecnichenuove.elettro.R.id.native_home_activity_menu_publication,
                Menu.NONE, Menu.NONE, title);
        item.setCheckable(false);
        item.setIcon(ViewThemeUtils.getResourceDrawable(this, com.tecnichenuove.elettro.R.drawable.publication_selection_actionbar));
        menuItems.add(item);
    }

    private void addSearchMenuItem(List menuItems) {
        if (!isSearchAvailable()) {
            return;
        }
        String title = getString(com.tecnichenuove.elettro.R.string.sp_search);
        MenuItem item = new ActionMenuItem(this, Menu.NONE, com.tecnichenuove.elettro.R.id.native_home_activity_menu_search,
                Menu.NONE, Menu.NONE, title);
        item.setCheckable(false);
        // The icon comes from the view factory's item level for the current mode, not from a fixed
        // drawable.
        item.setIcon(ViewThemeUtils.getResourceDrawable(this, this.viewFactory.getItemLevel(this.homeMode)));
        menuItems.add(item);
    }

    private void addArchiveMenuItem(List menuItems) {
        // Added on every menu build that gets past the selection bar check.
        MenuItem item = new ActionMenuItem(this, Menu.NONE, com.tecnichenuove.elettro.R.id.native_home_activity_menu_archive,
                Menu.NONE, Menu.NONE, getString(com.tecnichenuove.elettro.R.string.sp_archive));
        item.setIcon(ViewThemeUtils.getResourceDrawable(this, com.tecnichenuove.elettro.R.drawable.ic_archive));
        menuItems.add(item);
    }

    private void openArchive() {
        homePagerAdapter.openArchive();
    }

    private boolean hasSingleIssue() {
        // A null list and a list of 0 or 1 entries both count as single.
        return issueManager.getPublicationListSync() == null
                || issueManager.getPublicationListSync().size() <= 1;
    }

    private void openArchiveOnTop() {
        // Reads the repository synchronously and opens the archive above the home with every
        // publication it returns.
        PublicationList publications = issueManager.getPublicationListSync();
        navigator.openArchiveOnTop(this, publications.getPublications());
    }

    private boolean hasSelectedCategory() {
        return loadSelectedCategory() != null;
    }

    /**
     * Returns early until all three loading flags are set. A pending header feed is handled first
     * and a pending pager selection second; each clears its own state and calls back here. The
     * overlay is only hidden once setLoadingVisibility has recorded a hide request.
     */
    private void tryFinishStartup() {
        if (!this.publicationsLoaded || !this.feedLoaded || !this.startupComplete) {
            return;
        }

        if (pendingHeaderIndex != -1 && hasValidHeaderFeed()) {
            showPendingHeaderFeed();
            return;
        }

        if (hasPendingSelection()) {
            applyPendingSelection();
            return;
        }

        if (!loadingHidden) {
            return;
        }
        // From here startup is complete: the menu controller saves its state and deep links that
        // arrived during loading are handled.
        cydenexLoading = true;
        this.controller.onSaveState();
        deepLinkHandler.flushPendingLinks(this);
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            // The overlay is hidden on the UI thread, since this path can be reached from
            // broadcast receivers.
            runOnUiThread(new VisibilityRunnable(loadingLayout, this, View.GONE));
        }
    }

    private void broadcastPublicationSelected(PublicationModel model) {
        // PublicationSelectionFragment listens for this action; the model travels as the
        // publicationModel extra.
        Intent intent = new Intent("PublicationSelectionFragment.publicationSelectedAction");
        intent.putExtra("publicationModel", model);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private int getDefaultPagerIndex() {
        // Needs at least one header in the configuration; it returns the first channel's id.
        List categoriesList = appConfiguration.getHeaders();
        return ((Channel) categoriesList.get(0)).getId();
    }

    private boolean isTwoPaneLayout() {
        boolean isPhone = getResources().getBoolean(com.tecnichenuove.elettro.R.bool.is_phone);
        // The view factory resolves the column count from device type and mode; only exactly 2
        // counts as two-pane.
        int homeColumns = this.viewFactory.resolveColumns(isPhone, this.homeMode);
        return homeColumns == 2;
    }

    private boolean wasPublicationSelectionShown() {
        // Defaults to false until setPublicationSelectionShownPref writes it.
        SharedPreferences savedPreferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        return savedPreferences.getBoolean("pub_selection_showed", false);
    }

    /**
     * Moves the pager only when it is on another page. The selection bar is restored only when its
     * page type differs from the tab type at the pending index. Both pending values are then
     * cleared, so the call back to tryFinishStartup moves on to the final step.
     */
    private void applyPendingSelection() {
        if (this.homeViewPager != null && this.homeViewPager.getCurrentItem() != this.pendingPagerIndex) {
            this.homeViewPager.setCurrentItem(this.pendingPagerIndex, false);
        }

        if (this.nativeHomeSelectionBar != null && this.selectionBarController != null &&
                this.selectionBarController.getPageType() != this.homePagerAdapter.getTabType(this.pendingPagerIndex)) {
            this.selectionBarController.restoreSelection(this.homePagerAdapter.getTabType(this.pendingPagerIndex), this.pendingSelection);
        }

        this.pendingPagerIndex = -1;
        this.pendingSelection = null;
        tryFinishStartup();
    }

    private HomeTab getPagerSectionType(int index) {
        // A null adapter fails instanceof and falls to the CYDENEX default as well.
        PagerAdapter adapter = this.getHomeViewPager().getAdapter();
        if (adapter instanceof HomePagerAdapter) {
            return ((HomePagerAdapter) adapter).getTabType(index);
        } else {
            return HomeTab.CYDENEX;
        }
    }

    /**
     * onSaveInstanceState copies its bundle into the intent extras, and onResume passes those
     * extras here. A null bundle skips everything. When it exists, the saved selection is applied
     * and the toolbar listener reattached. The spinner is hidden unless startup selection is
     * enabled and has not yet been shown.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            HomeSelectedData selectedData = savedInstanceState.getParcelable("PPNativeHomeActivity.selected.data");
            if (null != selectedData) {
                selectedData.applyTo(this);
            }

            this.toolbarController.setMenuItemListener(this);

            if (!isPublicationSelectionEnabled() || wasPublicationSelectionShown()) {
                this.hideProgressAndLoad();
            }
        }
    }

    /**
     * Collects one style value per publication into a set and reports true only for two or more
     * distinct values. For example, spacings 8, 8 and 12 give {8, 12}, so true. The archive adds
     * one fixed layout, so it always gives false, as does a null publication list or a null
     * section.
     */
    private boolean hasMultipleSections() {
        Set sectionStyles = new HashSet();
        if (this.publications != null) {
            if (homeSection == null) {
                return false;
            }
            switch (homeSection) {
                case MAIN_PUBLICATION:
                    for (String publicationTitle : (List<String>) this.publications) {
                        int position = this.viewFactory.indexOfTitle(publicationTitle);
                        sectionStyles.add(this.viewFactory.getItemSpacing(position));
                    }
                    break;
                case BOOKMARK:
                    for (String publicationTitle : (List<String>) this.publications) {
                        int position = this.viewFactory.indexOfTitle(publicationTitle);
                        sectionStyles.add(this.viewFactory.getItemTextSize(position));
                    }
                    break;
                case ARCHIVE:
                    sectionStyles.add(com.tecnichenuove.elettro.R.layout.archive_item);
                    break;
            }
        }
        return sectionStyles.size() > 1;
    }

    /**
     * Acts only on a real change. VISIBLE is posted to the UI thread at once, while GONE is only
     * recorded and left to tryFinishStartup. Until startup is complete the overlay stays on screen
     * even after a hide request.
     */
    private void setLoadingVisibility(int visibility) {
        if (loadingLayout.getVisibility() != visibility) {
            loadingHidden = visibility == View.GONE;
            if (visibility == View.VISIBLE) {
                Logger.log("Setting cydenex loading spinner to " + visibility);
                runOnUiThread(new VisibilityRunnable(loadingLayout, this, visibility));
            }
            if (loadingHidden) {
                tryFinishStartup();
            }
        }
    }

    /**
     * apply() writes asynchronously, so the value is readable in memory at once but may not yet be
     * on disk.
     */
    private void setPublicationSelectionShownPref(Boolean pref) {
        SharedPreferences savedPreferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = savedPreferences.edit();
        preferenceEditor.putBoolean("pub_selection_showed", pref);
        preferenceEditor.apply();
    }

    private void setPublicationSelectedShouldShowPref(Boolean pref) {
        SharedPreferences savedPreferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = savedPreferences.edit();
        preferenceEditor.putBoolean("pub_selected_should_show", pref);
        preferenceEditor.apply();
    }

    /**
     * A missing key gives a null string, which Gson turns into null. Malformed JSON is caught, so
     * callers only ever see a model or null.
     */
    private PublicationModel loadSelectedPublication() {
        SharedPreferences savedPreferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        String selectedPublicationJson = savedPreferences.getString("pub_selected_model", null);
        PublicationModel selectedPublicationModel = null;
        try {
            selectedPublicationModel = new Gson().fromJson(selectedPublicationJson, PublicationModel.class);
        } catch (Exception e) {
        }
        return selectedPublicationModel;
    }

    /**
     * Stored as Gson JSON under cat_selected_model, which loadSelectedCategory reads back.
     */
    public void saveSelectedCategory(PublicationCategory category) {
        SharedPreferences savedPreferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = savedPreferences.edit();
        String categoryJson = new Gson().toJson(category);
        preferenceEditor.putString("cat_selected_model", categoryJson);
        preferenceEditor.apply();
    }

    /**
     * Same null-on-missing or unparsable rule as loadSelectedPublication; a stored category makes
     * hasSelectedCategory true and hides the categories selection state.
     */
    private PublicationCategory loadSelectedCategory() {
        SharedPreferences savedPreferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        String selectedCategoryJson = savedPreferences.getString("cat_selected_model", null);
        PublicationCategory selectedCategoryModel = null;
        try {
            selectedCategoryModel = new Gson().fromJson(selectedCategoryJson, PublicationCategory.class);
        } catch (Exception e) {
        }
        return selectedCategoryModel;
    }

    private void initBroadcastManager() {
        // The application context keeps the broadcast manager independent of this activity
        // instance.
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    private void handleIntent(Intent intent) {
        deepLinkHandler.handleIntent(this, intent);
    }

    private void lockPhoneOrientation() {
        // Only phones are locked to portrait; tablets keep the default orientation.
        if (getResources().getBoolean(com.tecnichenuove.elettro.R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Once loading is over, a late loading error broadcast can no longer overwrite the screen; the
     * swipe area comes back before the overlay hide is requested.
     */
    public void hideLoadingSpinner() {
        broadcastManager.unregisterReceiver(loadingErrorReceiver);
        showSwipeAreaAsync();
        setLoadingVisibility(View.GONE);
    }

    @Override
    public void onDone() {
        // Marks the third startup gate after the superclass handles the callback.
        super.onDone();
        startupComplete = true;
        tryFinishStartup();
    }

    @Override
    public BillingSPService getBillingService() {
        return billingController.getBillingService();
    }

    /**
     * The header is refreshed with false, so the menu hides again when the current page is not the
     * cydenex. The index is stored before the startup attempt, so it waits if startup is still
     * running.
     */
    public void showHeaderFeed(int index) {
        refreshHeader(false);
        pendingHeaderIndex = index;
        Logger.log("PPNativeHomeActivity.showHeaderFeed(" + index + ")");
        tryFinishStartup();
    }

    public void showProgress() {
        setLoadingVisibility(View.VISIBLE);
    }

    public Viewer getViewer() {
        return viewer;
    }

    /**
     * Runs listeners in registration order and passes the same arguments unchanged.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < resultListeners.size(); i++) {
            final ActivityResultListener l = (ActivityResultListener) resultListeners.get(i);
            l.onActivityResult2(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStartupCompleted() {
        Logger.log("first startup completed");
        // The archive load starts only after the first startup reports completion.
        homeLoader.startLoad(this);
    }

    public void logBookmark(String publicationTitle) {
        this.bookmarkManager.log(publicationTitle);
    }

    public void onFeedLoaded() {
        // Marks the second startup gate.
        feedLoaded = true;
        tryFinishStartup();
    }

    public void setCydenexLoading(Boolean loading) {
        // The flag is forwarded to the application's timers; it does not change cydenexLoading.
        PPApplication.setPausedTimers(loading);
    }

    public void refreshToolbar() {
        pauseController();
    }

    public void hideLoadingSpinnerAction() {
        hideLoadingSpinner();
    }

    public void onHeaderFeedReady() {
        // The selection flow counts as shown once a header feed is ready, so detailInfoReceiver
        // will not open it again.
        if (this.isPublicationSelectionEnabled()) {
            this.setPublicationSelectionShownPref(true);
        }
        supportInvalidateOptionsMenu();
    }

    public void hideProgressAndLoad() {
        hideLoadingSpinner();
    }

    public void showPublicationsPager() {
        // The menu is hidden even when no adapter exists yet.
        if (this.homePagerAdapter != null) {
            this.homePagerAdapter.showPublicationsPage();
        }
        toolbarController.hideMenu();
    }

    public void hidePublicationsPager() {
        this.homePagerAdapter.hidePublicationsPage();
    }

    public AppConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    public void showPublicationSelection() {
        // The shown flag is written before the adapter check, so it is set even when no page can
        // open.
        this.setPublicationSelectionShownPref(true);
        if (this.homePagerAdapter != null) {
            this.homePagerAdapter.showPublicationSelection();
        }
    }

    public BookmarkManager getBookmarkManager() {
        return bookmarkManager;
    }

    public int getCurrentHeaderIndex() {
        // With no pending header, this falls back to the first configured channel's id.
        return this.pendingHeaderIndex != -1 ? this.pendingHeaderIndex : getDefaultPagerIndex();
    }

    public SlidingTabLayout getSlidingTabLayout() {
        return homeSlidingTabLayout;
    }

    public HomeViewPager getHomeViewPager() {
        return homeViewPager;
    }

    public void setHeaderFeedUrl(String url) {
        pendingUrl = url;
    }

    public LiveConfigurationListener getHeaderLogoLoader() {
        return headerLogoLoader;
    }

    public void setCategoryList(List categoryList) {
        this.categoryList = categoryList;
    }

    public List getPublications() {
        return publications;
    }

    public void setHomePagerAdapter(HomePagerAdapter adapter) {
        this.homePagerAdapter = adapter;
    }

    public void setSelectionBarController(NativeHomeSelectionPresenter controller) {
        this.selectionBarController = controller;
    }

    @Override
    public void removeListener(ActivityResultListener listener) {
        int itemPosition = resultListeners.indexOf(listener);

        if (itemPosition >= 0) {
            resultListeners.remove(itemPosition);
        }

    }

    /**
     * Returns an empty list when the selection bar should hide, which makes
     * supportInvalidateOptionsMenu hide the menu. With several section styles, each publication
     * gets an item keyed by its menu id, skipping ids equal to the mode's item count.
     * Publications, search and archive items follow, in that order.
     */
    public List buildMenuItems() {
        List items = new ArrayList();
        if (!shouldShowSelectionBar()) {
            return items;
        }

        if (hasMultipleSections()) {
            int publicationsMainTextSpacing = this.viewFactory.getItemCount(homeMode);
            if (publications != null) {
                for (int i = 0; i < publications.size(); i++) {
                    final String publicationTitle = (String) publications.get(i);
                    int publicationSpacing = this.viewFactory.getMenuIdByTitle(publicationTitle);
                    // A publication whose id matches that value is treated as the main one and
                    // gets no item.
                    if (publicationSpacing == publicationsMainTextSpacing) {
                        continue;
                    }
                    String publicationNormalizedText = this.viewFactory.normalizeKey(publicationTitle);
                    int publicationDrawableId = this.viewFactory.getKeyLength(publicationTitle);
                    MenuItem item = new ActionMenuItem(this, Menu.NONE, publicationSpacing, Menu.NONE,
                            Menu.NONE, publicationNormalizedText);
                    item.setIcon(ViewThemeUtils.getResourceDrawable(this, publicationDrawableId));
                    items.add(item);
                }
            }
        }

        addPublicationsMenuItem(items);
        addSearchMenuItem(items);
        addArchiveMenuItem(items);
        return items;
    }

    /**
     * With updateSwipeArea false, the menu shown here is hidden again if the current page is not
     * the cydenex. Modes 7 and 8 turn off the flag passed to showMenuWithListener.
     */
    public void refreshHeader(Boolean updateSwipeArea) {
        Uri uri = FileUtils.getCydenexHeaderLogoUri();
        this.toolbarController.setLogo(uri);
        this.toolbarController.showMenuWithListener(null, this, this.homeMode != 7 && this.homeMode != 8);

        // With platform billing, the header logo loader can later swap the logo; bind reads the
        // bitmap's string form as a Uri.
        if (appConfiguration.isPlatformBilling()) {
            ViewTargetListener target = new ViewTargetListener(this.cydenexToolbar) {

                @Override
                public void bind(Object bitmap) {
                    Uri uri = Uri.parse(bitmap.toString());
                    PPNativeHomeActivity.this.toolbarController.setLogo(uri);
                }
            };

            this.headerLogoLoader.register(com.tecnichenuove.elettro.R.string.key_header_logo, target);
        }
        // Rebuilds the custom menu so it matches the refreshed header.
        supportInvalidateOptionsMenu();

        // Hide the menu when the current page is not the cydenex one
        if (!updateSwipeArea && null != this.homeSlidingTabLayout.getViewPager() && getPagerSectionType(this.homeSlidingTabLayout.getViewPager().getCurrentItem()) != HomeTab.CYDENEX) {
            this.toolbarController.hideMenu();
        }
    }

    public HomePagerAdapter getHomePagerAdapter() {
        return homePagerAdapter;
    }

    /**
     * A cydenex page refreshes the header and keeps its menu; any other page only hides the menu.
     */
    public void onPagerPageSelected(int position) {
        if (getPagerSectionType(position) == HomeTab.CYDENEX) {
            refreshHeader(true);
        } else {
            toolbarController.hideMenu();
        }
    }

    @Override
    public void addListener(ActivityResultListener listener) {
        // Duplicates are ignored, so each listener receives one callback per result.
        boolean itemExists = resultListeners.contains(listener);
        if (itemExists) {
            return;
        }

        resultListeners.add(listener);
    }

    public NativeHomeSelectionBar findSelectionBar() {
        return (NativeHomeSelectionBar) this.findViewById(com.tecnichenuove.elettro.R.id.items_selection_bar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        billingController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The toolbar controller gets the first chance to consume back; without one, back goes
        // straight to the superclass.
        boolean handled = this.toolbarController != null ? this.toolbarController.handleBackPress() : false;
        if (!handled) {
            super.onBackPressed();
        }
    }

    /**
     * ButterKnife must bind before anything reads the views, and the broadcast manager must exist
     * before onResume registers receivers. Intent deep links are handed over early and flushed
     * only when startup finishes. startHome runs last, after the toolbar, presenter and prompts
     * are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.tecnichenuove.elettro.R.layout.native_home_activity);
        ButterKnife.bind(this);

        NavigationHub.routeNativeHome(this);

        startService(new Intent(this, SocialService.class));
        setControllerView(swipeIgnoreArea);
        initControllers();
        lockPhoneOrientation();
        initBroadcastManager();
        toolbarController.attach(this, this);
        handleIntent(getIntent());

        UpgradeHelper.handleUpgrade(this);
        startupPresenter.attachView(this);

        // Reset the publication selected should show pref
        setPublicationSelectedShouldShowPref(true);

        // Onboarding opens only when a startup behaviour is configured with onboarding enabled and
        // it has not been shown yet.
        if (appConfiguration.getStartupBehaviour() != null && appConfiguration.getStartupBehaviour().isOnboardingEnabled()
            && !appConfiguration.isOnboardingShown()){
            navigator.openOnboarding(this);
        }
        ((FreePassSticky) findViewById(com.tecnichenuove.elettro.R.id.freepass_sticky)).showIfEligible();

        if (appConfiguration.shouldShowValmeVoDialog()){
            navigator.showValmeVo(this);
        }

        startHome();

        lifecycleHandler.trackPageView("cydenex", "", "edicola");
    }

    /**
     * Releases the loader, toolbar, presenter, billing and registry. The mode resets to 0 only
     * when billing is on the platform and the activity is finishing, and bookmarks are cleared
     * only on a real finish, not on recreation.
     */
    @Override
    protected void onDestroy() {
        homeLoader.destroy();
        toolbarController.destroy();
        newstandPresenter.destroy();
        billingController.release();
        receiverRegistry.stop();

        if (appConfiguration.isPlatformBilling() && isFinishing()) {
            this.homeMode = 0;
        }

        if (null != this.selectionBarController) {
            selectionBarController.clearPendingListener();
        }

        headerLogoLoader.release();

        if (null != this.homePagerAdapter) {
            this.homePagerAdapter.release();
        }
        if (bookmarkManager != null && isFinishing()) {
            bookmarkManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // archive_options is handed to the fragment tagged archive.fragment, and is reported
        // unhandled when it is absent. Unknown ids are taken as publication menu ids and checked
        // against the adapter's selected items; without an adapter they count as handled.
        int itemId = item.getItemId();
        switch (item.getItemId()) {
            case com.tecnichenuove.elettro.R.id.native_home_activity_menu_search:
                navigator.openSearch(this);
                break;

            case com.tecnichenuove.elettro.R.id.archive_options:
                final Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("archive.fragment");
                if (fragment != null) {
                    return ((ArchiveIssueSelectionFragmentTablet)fragment).onMenuItemClick(item);
                }
                return false;
            case com.tecnichenuove.elettro.R.id.native_home_activity_menu_archive:
                openArchive();
                break;
            case com.tecnichenuove.elettro.R.id.native_home_activity_menu_archive_on_top:
                openArchiveOnTop();
                break;
            case com.tecnichenuove.elettro.R.id.native_home_activity_menu_publication:
                showPublicationSelection();
                break;
            default:
                if (null != this.homePagerAdapter) {
                    return this.viewFactory.containsAll(itemId, this.homePagerAdapter.getSelectedItems());
                }

                return true;
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deep links arriving while the activity is alive go through the same handler as the
        // launch intent.
        handleIntent(intent);
    }

    /**
     * The loader and menu controller pause before the superclass, and all six receivers registered
     * in onResume are dropped here.
     */
    @Override
    public void onPause() {
        homeLoader.pause();

        if (null != this.controller) {
            this.controller.pause();
        }

        super.onPause();
        PPApplication.onActivityPaused(this);
        lifecycleHelper.onPause();
        broadcastManager.unregisterReceiver(detailInfoReceiver);
        broadcastManager.unregisterReceiver(webContentReceiver);
        broadcastManager.unregisterReceiver(loadingErrorReceiver);
        broadcastManager.unregisterReceiver(appOnlineReceiver);
        broadcastManager.unregisterReceiver(showProgressReceiver);
        broadcastManager.unregisterReceiver(hideProgressReceiver);
    }

    /**
     * Restores saved state from the intent extras, then registers receivers. The loading error
     * receiver is registered only while the overlay is still attached. Without a network, an
     * online observer is registered, an offline message shown and the menu controller told to
     * create its menu; otherwise the controller is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        homeLoader.onResume(this);

        restoreState(getIntent().getExtras());
        toolbarController.restore(getIntent().getExtras());

        PPApplication.onActivityResumed(this);
        broadcastManager.registerReceiver(webContentReceiver,
                new IntentFilter("PPNativeHomeActivity.openWebContent"));
        broadcastManager.registerReceiver(appOnlineReceiver,
                new IntentFilter("PPNativeHomeActivity.appwentonline"));
        broadcastManager.registerReceiver(detailInfoReceiver,
                new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
        broadcastManager.registerReceiver(showProgressReceiver,
                new IntentFilter("PPNativeHomeActivity.showProgress"));
        broadcastManager.registerReceiver(hideProgressReceiver,
                new IntentFilter("PPNativeHomeActivity.hideProgress"));

        if (loadingLayout.getParent() != null) {
            broadcastManager.registerReceiver(loadingErrorReceiver,
                    new IntentFilter("SPApplication.loadingError"));
        }

        HttpHelper localHelper = new HttpHelper();
        boolean netOn = localHelper.isNetworkAvailable(this);
        if (!netOn) {
            connectivityObserver.register(new OnlineReceiver());
            navigator.showOfflineMessage(this);
            this.controller.onCreateMenu();
        } else {
            this.controller.onHide();
        }

        lifecycleHelper.onResume();
    }

    /**
     * The bundle is also copied into the intent extras, which is how restoreState sees it in
     * onResume.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PPNativeHomeActivity.selected.data", new HomeSelectedData(this));
        toolbarController.saveState(outState, shouldShowSelectionBar());
        getIntent().putExtras(outState);
    }

    public NewstandContract getNewstandPresenter() {
        return newstandPresenter;
    }

    public PublicationCategory getSelectedCategory() {
        return loadSelectedCategory();
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    @Override
    public void dismiss() {
        publicationsLoaded = true;
        tryFinishStartup();
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingPagerIndex(int pendingPagerIndex) {
        this.pendingPagerIndex = pendingPagerIndex;
    }

    /**
     * Before the pager exists, the pending index stands in for the current page.
     */
    public int getCurrentPagerIndex() {
        return this.homeViewPager != null
                ? this.homeViewPager.getCurrentItem()
                : this.pendingPagerIndex;
    }

    /**
     * Opens the side menu through the menu controller.
     */
    public void openDrawer() {
        showController();
    }

    /**
     * Closes the side menu through the menu controller.
     */
    public void closeDrawer() {
        controller.onSaveState();
    }

    /**
     * Moves the home pager to the tab; before the pager exists the index is kept as pending.
     */
    public void selectTab(int tab) {
        if (this.homeViewPager != null) {
            this.homeViewPager.setCurrentItem(tab, false);
        } else {
            this.pendingPagerIndex = tab;
        }
    }

    public void setPendingSelection(int[] indexes) {
        this.pendingSelection = indexes;
    }

    /**
     * After the standard invalidation, the custom toolbar menu is rebuilt: an empty list hides it,
     * any items show it.
     */
    @Override
    public void supportInvalidateOptionsMenu() {
        super.supportInvalidateOptionsMenu();

        List items = buildMenuItems();

        if (items.isEmpty()) {
            this.toolbarController.hideMenu();
        } else {
            this.toolbarController.showMenu(items, this.homeMode != 7 && this.homeMode != 8);
        }
    }

    /**
     * Returns the selection bar's current positions, not the pendingSelection field, and null
     * while no controller is set.
     */
    public int[] getPendingSelection() {
        return selectionBarController == null ? null : selectionBarController.getSelectedPositions();
    }

    /**
     * The check uses the mode still in place: leaving mode 0 while mode 0 is selectable clears the
     * shown flag, so the selection screen can appear again.
     */
    public void setHomeMode(int homeMode) {
        if (this.homeMode == 0 && isCydenexSection()) {
            this.setPublicationSelectionShownPref(false);
        }
        this.homeMode = homeMode;
    }

    @Override
    public void hideSwipeAreaAsync() {
        // Posted to the main thread because layout params must change there and callers may be off
        // it.
        PPApplication.runOnMain(new Runnable() {
            @Override
            public void run() {
                hideSwipeArea();
            }
        });
    }

    public int getHomeMode() {
        return this.homeMode;
    }

    @Override
    public void showSwipeAreaAsync() {
        // Same main-thread posting as hideSwipeAreaAsync.
        PPApplication.runOnMain(new Runnable() {
            @Override
            public void run() {
                showSwipeArea();
            }
        });
    }

    /**
     * Closes what lies over the home: the side menu and the web dialog.
     */
    public void closeOverlays() {
        closeDrawer();
        Fragment webFragment = getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment");
        if (webFragment instanceof DialogFragment) {
            ((DialogFragment) webFragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Back to the plain home: the fragments back stack is emptied and the pager goes to its first page.
     */
    public void resetHome() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        selectTab(0);
    }

    /**
     * While a first-level screen covers the home, the side menu swipe area is off.
     */
    public void setFirstLevelEnabled(Boolean enabled) {
        // A null argument counts as false, so the swipe area is shown.
        if (Boolean.TRUE.equals(enabled)) {
            hideSwipeAreaAsync();
        } else {
            showSwipeAreaAsync();
        }
    }

    /**
     * Rebuilding the menu matters because the search and publications items depend on the section.
     */
    @Override
    public void onListTypeChanged(PublicationListType homeSection) {
        this.homeSection = homeSection;
        supportInvalidateOptionsMenu();
    }

    /**
     * Stored as Gson JSON under pub_selected_model, which detailInfoReceiver reads back through
     * loadSelectedPublication.
     */
    public void saveSelectedPublication(PublicationModel model) {
        SharedPreferences savedPreferences = getSharedPreferences("PPNativeHomeActivity_PrefKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = savedPreferences.edit();
        String publicationSelectedJson = new Gson().toJson(model);
        preferenceEditor.putString("pub_selected_model", publicationSelectedJson);
        preferenceEditor.apply();
    }

    public CydenexViewFactory getViewFactory() {
        return viewFactory;
    }

    /**
     * Unlike onListTypeChanged, this does not rebuild the menu.
     */
    public void setHomeSection(PublicationListListener.PublicationListType homeSection) {
        this.homeSection = homeSection;
    }

    public PublicationListListener.PublicationListType getHomeSection() {
        return this.homeSection;
    }
}
