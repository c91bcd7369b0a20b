/*
 * Hosts the newsstand's tabbed pager and the publication and category pickers for one template
 * chosen through the fragment arguments. The presenter sends publications and categories through
 * openCheckout, which builds the pager adapter, styles the tabs and shows or hides the inline
 * picker. The button path shows the same picker as a popover, a bottom sheet or an overlay, based
 * on tabConfig. While the fragment is resumed, two local broadcasts update the selected
 * publication and the current issue. On recreation, onCreate reads the scalar state, onCreateView
 * inflates and binds the views, and onActivityCreated refills the lists and replays openCheckout
 * before initialize registers the fragment with the presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationListListener;
import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationPopover;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.archive4.MainPagerAdapter;
import app.catalog.PublicationCategoryList;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.feed.TabbedFragment;
import app.feed.TemplatedFragment;
import app.home2.NavigationHub;
import app.liveconfig.ViewTargetListener;
import app.newstand.NewstandContract;
import app.cydenex.template.CydenexViewFactory;
import app.cydenex.template.StoreView;

import app.catalog.PublicationList;

import java.util.ArrayList;

/**
 * Cydenex container fragment showing the tabbed pager of publications and the publication selection views.
 */
public class NewstandTabbedContainerFragment extends TemplatedFragment
        implements
        StoreView,
        ViewPager.OnPageChangeListener,
        PublicationPopover.PopoverDelegate {

    // Id of the selected secondary publication
    private String selectedPublicationId;

    /**
     * Replaced by openCheckout, refilled by restoreState and set to null in onDestroyView; the
     * size checks and setupTabs read it without a null check, so it must be set before they run.
     */
    PublicationList publicationList;
    /**
     * Raw list saved with putParcelableArrayList, so every element must be Parcelable;
     * onDestroyView resets it to an empty list, not to null.
     */
    private ArrayList categories;
    /**
     * Read from saved state only in onCreate, then used by setupTabs and onCreateView; the live
     * page is saved through getCurrentPageIndex.
     */
    private int currentPageIndex = 0;
    /**
     * Set to the issue's cover URI string when an issue broadcast arrives; it is passed to a
     * PublicationSelectionFragment only when a new one has to be created.
     */
    private String issueName;
    private IssueModel issue;
    /**
     * Set only by openCheckout and not written to the bundle, so on a recreated instance it is
     * null and openCheckout keeps the restored categories.
     */
    private PublicationCategoryList publicationCatalog;

    /**
     * Not assigned anywhere in this class; initialize, the lifecycle callbacks and
     * MainPagerAdapter all depend on it, and onDestroy destroys it and sets it to null.
     */
    NewstandContract presenter;

    /**
     * Required binding, so the layout from tabConfig must contain the pager; every other view
     * field here is optional and is null when its layout has no such view.
     */
    @BindView(R.id.fragment_tabbed_container_pager)
    SwipeLockViewPager viewPager;

    @BindView(R.id.fragment_tabbed_container_tab_layout)
    @Nullable
    SlidingTabLayout slidingTabLayout;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button)
    @Nullable
    PPButton publicationSelectionButton;

    @BindView(R.id.fragment_tabbed_container_label_container)
    @Nullable
    View labelContainer;

    @BindView(R.id.fragment_tabbed_container_tab_bottom_divider)
    @Nullable
    View slidingTabBottomDivider;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button_container)
    @Nullable
    FrameLayout publicationSelectionButtonContainer;

    @BindView(R.id.fragment_publications)
    @Nullable
    FrameLayout publicationsFragment;

    /**
     * Holds the live theme bindings; each register or bind call in this class has a matching
     * remove, and onDestroy sets it to null after onDestroyView has used it.
     */
    LiveConfigurationListener themeManager;

    LocalBroadcastManager broadcastManager;

    AppConfiguration configuration;

    IssueScrollHelper popoverHelper;

    /**
     * Supplies each template's layout, flags, sizes and picker mode, always keyed by
     * getSelectedTemplate().
     */
    CydenexViewFactory tabConfig;

    @BindView(R.id.native_home_activity_tabbed)
    @Nullable
    FrameLayout nativeHomeActivityTabbed;

    private Unbinder unbinder;
    private PublicationPopover popover;
    /**
     * Created once per view by setupTabs and cleared in onDestroyView, so a recreated view builds
     * a new adapter.
     */
    private MainPagerAdapter pagerAdapter;

    /**
     * Registered in onResume and unregistered in onPause, so selections made while the fragment is
     * paused are not received.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A choice made inside the popover closes it here, and that runs the popover's close
            // path.
            if (popover != null) {
                popover.dismiss(true);
            }

            PublicationModel publicationModel = intent.getParcelableExtra("publicationModel");

            // A broadcast without the extra changes nothing; with it, the id is stored for the
            // next picker and for the saved state.
            if (publicationModel != null) {
                selectedPublicationId = publicationModel.getPublicationId();
                // The selection button shows the name of the publication chosen.
                if (publicationSelectionButton != null) {
                    publicationSelectionButton.setText(publicationModel.getPublicationName());
                }
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, like the selection receiver.
     */
    private BroadcastReceiver issueUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel model = intent.getParcelableExtra("paperlitsp.issuemodel");

            if (model != null) {
                issue = model;

                // The cover URI string becomes the name given to any later new
                // PublicationSelectionFragment.
                issueName = issue.getCoverUri().toString();

                // Does nothing when the pager adapter does not yet exist; openCheckout pushes the
                // stored issue once it builds the adapter.
                pushIssueToAdapter();
            }
        }
    };

    /**
     * Builds the adapter only on the first call for each view; later calls keep the adapter and
     * its publications, and only redo the tab setup and the current-page selection.
     */
    @SuppressWarnings("unchecked")
    private void setupTabs() {
        if (pagerAdapter == null) {
            // The cast reaches the analytics field declared on BaseFragment.
            pagerAdapter = new MainPagerAdapter(this, presenter, ((BaseFragment) this).analytics);
            pagerAdapter.setPublications(publicationList, selectedPublicationId);

            viewPager.setAdapter(pagerAdapter);
        }

        if (slidingTabLayout != null) {

            int itemHeight = tabConfig.getItemHeight(getSelectedTemplate());
            // -1 means the template has no custom tab height, so the tab layout keeps its default
            // views.
            if (itemHeight != -1) {
                slidingTabLayout.setCustomTabViewIds(itemHeight, R.id.sliding_tab_view_text_view);
            }

            slidingTabLayout.setSelectedTemplate(getSelectedTemplate());
            // The current tab is set before the pager is attached, so the restored index is the
            // tab first shown as selected.
            slidingTabLayout.setCurrentTab(currentPageIndex);
            slidingTabLayout.setViewPager(viewPager, true);
            slidingTabLayout.setOnPageChangeListener(this);
        }

        // Called directly because ViewPager only reports a selection when the page changes;
        // restoring to the page already showing would otherwise skip the button and listener
        // update.
        onPageSelected(currentPageIndex);
        viewPager.setCurrentItem(currentPageIndex);
    }

    /**
     * Runs only for locked templates: with two or more publications the picker is shown inline,
     * with one or none its container is hidden.
     */
    private void refreshPublicationsSection() {
        if (tabConfig.isLocked(getSelectedTemplate())) {

            if (hasMultiplePublications()) {
                showPublicationSelectionInline();
                showPublicationsFragment();
            } else {
                hidePublicationsFragment();
            }
        }
    }

    private void updateSelectionButtonVisibility(TabbedFragment tabbedFragment) {
        if (publicationSelectionButtonContainer != null) {
            // VISIBLE only when getSelectionButtonVisibility's three checks all pass, otherwise
            // GONE.
            int visibility = getSelectionButtonVisibility(tabbedFragment);
            publicationSelectionButtonContainer.setVisibility(visibility);
        }
    }

    /**
     * Runs only while attached to a context; the indicator takes the accent color, and the bottom
     * border and dividers are made transparent.
     */
    private void applyTabColors() {
        Context context = getContext();
        if (context != null) {
            int accentColor = ViewThemeUtils.getResourceColor(context, R.color.accent_background_color_1);

            if (slidingTabLayout != null) {
                slidingTabLayout.setSelectedIndicatorColors(accentColor);
                slidingTabLayout.setBottomBorderColor(Color.TRANSPARENT);
                if (slidingTabBottomDivider != null) {
                    // The divider's look comes from tabConfig through the theme manager, not from
                    // a fixed color.
                    tabConfig.bindItemView(getSelectedTemplate(), themeManager, getContext(), slidingTabBottomDivider);
                }
                int transparent = ViewThemeUtils.getResourceColor(context, android.R.color.transparent);
                slidingTabLayout.setDividerColors(transparent);
            }
        }
    }

    private void showPublicationsFragment() {
        if (publicationsFragment != null) {
            publicationsFragment.setVisibility(View.VISIBLE);
        }
    }

    private CategoriesSelectionFragment createCategoriesFragment() {
        return CategoriesSelectionFragment.newInstance();
    }

    /**
     * The template index goes into the arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static NewstandTabbedContainerFragment newInstance(int selectedTemplate) {
        NewstandTabbedContainerFragment fragment = new NewstandTabbedContainerFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Always a new instance, given the current publications and categories.
     */
    private CategoriesSelectionFragment buildCategoriesFragment() {
        CategoriesSelectionFragment categoriesFragment = createCategoriesFragment();
        categoriesFragment.setData(publicationList, categories);

        return categoriesFragment;
    }

    /**
     * Reuses the picker already held in the activity's fragment manager under the shared tag; only
     * when none exists is a new one made, using the current issueName.
     */
    private PublicationSelectionFragment getPublicationSelectionFragment() {
        PublicationSelectionFragment fragment = findPublicationSelectionFragment();
        return fragment == null
                ? PublicationSelectionFragment.newInstance(getSelectedTemplate(), issueName)
                : fragment;
    }

    /**
     * setData runs on reused picker instances too, so a reused picker gets the latest list,
     * selection and categories.
     */
    private PublicationSelectionFragment buildPublicationSelectionFragment() {
        PublicationSelectionFragment publicationSelectionFragment = getPublicationSelectionFragment();
        publicationSelectionFragment.setData(publicationList, selectedPublicationId, categories);

        return publicationSelectionFragment;
    }

    /**
     * Places the picker in the activity's fragment_publications container through the activity's
     * fragment manager, not the child manager.
     */
    private void showPublicationSelectionInline() {
        PublicationSelectionFragment publicationSelectionFragment = buildPublicationSelectionFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(
                        R.id.fragment_publications,
                        publicationSelectionFragment,
                        "PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * The popover height follows the list: for a row height of 60dp and five publications, the
     * rows are capped at 3, giving 3*60 + 70 = 250dp, which is then turned into pixels.
     */
    private void showPublicationSelectionPopover() {
        // The dimension is read in pixels and divided by the density to get dp, because the total
        // is converted back with dpToPx.
        int itemHeight = (int) (getResources().getDimension(R.dimen.row_publication_height)
                / getResources().getDisplayMetrics().density);
        int i = publicationList.size() < 3 ? publicationList.size() : 3;
        int popoverHeight = (i * itemHeight) + 70;

        // The popover is laid over the activity's content root rather than this fragment's view.
        ViewGroup targetView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        popover = new PublicationPopover(getActivity(), R.layout.publication_selection_layout);

        int height = PPUtilities.dpToPx(getActivity(), popoverHeight);
        int width = PPUtilities.dpToPx(getActivity(), 200);
        popover.setContentSizeForViewInPopover(new Point(width, height));
        popover.setDelegate(this);
        int blackBackgroundColor = ViewThemeUtils.getResourceColor(getContext(), R.color.translucent_black_background_30_percent);
        popover.setShadowBackgroundColor(blackBackgroundColor);
        // Where the popover is anchored comes from tabConfig for the template.
        Rect itemRect = tabConfig.getItemRect(getActivity(), getSelectedTemplate());
        popover.showInView(targetView, itemRect, 15, true);

        // The picker goes into a container inside the popover's own layout, under the same tag as
        // the other modes so lookups and removal find it.
        PublicationSelectionFragment fragment = buildPublicationSelectionFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This fragment is given the publication data through setData, like the inline, sheet and
        // overlay paths.
        transaction.replace(popover.findViewById(R.id.publication_selection_fragment).getId(), fragment,
                "PublicationSelectionFragment.publicationSelectionView");
        transaction.commit();
    }

    /**
     * Slides up into the full-screen overlay and is put on the back stack, so Back removes it.
     */
    private void showPublicationSelectionSheet() {
        PublicationSelectionFragment publicationSelectionFragment = buildPublicationSelectionFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0);
        fragmentTransaction.replace(
                R.id.native_home_activity_fullscreen_overlay_content,
                publicationSelectionFragment,
                "PublicationSelectionFragment.publicationSelectionView");
        fragmentTransaction.addToBackStack(
                "PublicationSelectionFragment.publicationSelectionView"
        );
        fragmentTransaction.commit();
    }

    /**
     * Same as the sheet, but placed in the overlay container that keeps the toolbar.
     */
    private void showPublicationSelectionOverlay() {
        PublicationSelectionFragment publicationSelectionFragment = buildPublicationSelectionFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0);
        fragmentTransaction.replace(
                R.id.native_home_activity_overlay_content_with_toolbar,
                publicationSelectionFragment,
                "PublicationSelectionFragment.publicationSelectionView");
        fragmentTransaction.addToBackStack(
                "PublicationSelectionFragment.publicationSelectionView"
        );
        fragmentTransaction.commit();
    }

    /**
     * Returns null while detached from an activity or when no categories picker carries the tag.
     */
    private CategoriesSelectionFragment findCategoriesFragment() {
        CategoriesSelectionFragment categoriesSelectionFragment = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            categoriesSelectionFragment = (CategoriesSelectionFragment) activity
                    .getSupportFragmentManager()
                    .findFragmentByTag("CategoriesSelectionFragment.categoriesSelectionView");
        }

        return categoriesSelectionFragment;
    }

    /**
     * Returns null while detached or when no picker is registered under the tag.
     */
    private PublicationSelectionFragment findPublicationSelectionFragment() {
        PublicationSelectionFragment selectionFragment = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            selectionFragment = (PublicationSelectionFragment) activity
                    .getSupportFragmentManager()
                    .findFragmentByTag("PublicationSelectionFragment.publicationSelectionView");
        }

        return selectionFragment;
    }

    /**
     * Uses commitAllowingStateLoss because it runs from popover closing, which can happen after
     * the activity has saved its state, where a plain commit would throw.
     */
    private void removePublicationSelectionFragment() {
        PublicationSelectionFragment fragment = getPublicationSelectionFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Fills the bottom bar only when tabConfig says the template shows a banner; the cast requires
     * the host to be a PPNativeHomeActivity.
     */
    private void startHomeLoader() {
        if (tabConfig.shouldShowBanner(getSelectedTemplate(), getContext())) {
            tabConfig.createBottomBar(getActivity(), getSelectedTemplate())
                    .populate((PPNativeHomeActivity) getActivity(), configuration, themeManager, getSelectedTemplate());
        }
    }

    /**
     * The banners container is created and loaded only when the template is enabled in tabConfig.
     */
    private void startIssueStatusUpdates() {
        if (tabConfig.isEnabled(getSelectedTemplate())) {
            tabConfig.createBannersContainer(getActivity(), getSelectedTemplate())
                    .load(configuration);
        }
    }

    /**
     * Reuses existing containers by clearing them, then adds the saved lists; a missing bundle key
     * leaves that list empty rather than null.
     */
    private void restoreState(Bundle savedState) {
        if (publicationList == null) {
            publicationList = new PublicationList();
        } else {
            publicationList.getPublications().clear();
        }

        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }

        ArrayList savedPublicationList = savedState.getParcelableArrayList("TabbedContainerFragment.publicationList");
        if (savedPublicationList != null) {
            publicationList.getPublications().addAll(savedPublicationList);
        }

        ArrayList savedPublicationCategoriesList = savedState.getParcelableArrayList("TabbedContainerFragment.publicationCategoriesList");
        if (savedPublicationCategoriesList != null) {
            categories.addAll(savedPublicationCategoriesList);
        }
    }

    /**
     * All three must hold: a grid layout, a tab compatible with the template and at least two
     * publications.
     */
    private int getSelectionButtonVisibility(TabbedFragment tabbedFragment) {
        if (
                isGridLayout()
                        && isItemAllowed(tabbedFragment)
                        && shouldShowPublicationSelector()
                ) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    private boolean isItemAllowed(TabbedFragment tabbedFragment) {
        return tabConfig.isCompatible(getActivity(), getSelectedTemplate(), tabbedFragment);
    }

    private boolean shouldShowPublicationSelector() {
        return publicationList.size() > 1;
    }

    private boolean isGridLayout() {
        // Only a width value of exactly 2 counts as a grid.
        return tabConfig.getItemWidth(getContext(), getSelectedTemplate()) == 2;
    }

    private void hidePublicationsFragment() {
        if (publicationsFragment != null) {
            publicationsFragment.setVisibility(View.GONE);
            // The menu is rebuilt only when the container exists and was just hidden.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private int getCurrentPageIndex() {
        // After unbinding, viewPager is null, so the saved page falls back to 0.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    private void applyLabelTint() {
        // Tints the label container, or if the layout has none the tabbed container, or nothing
        // when neither is present.
        View labelTarget = labelContainer != null
                ? labelContainer
                : nativeHomeActivityTabbed != null
                ? nativeHomeActivityTabbed
                : null;

        if (labelTarget != null) {
            int bannerHeight = tabConfig.getBannerHeight(
                    getSelectedTemplate(),
                    getContext()
            );
            // The template's getBannerHeight value goes to bindBackgroundColor with the chosen
            // view, which onDestroyView removes from the theme manager when it is the label
            // container.
            themeManager.bindBackgroundColor(bannerHeight, labelTarget);
        }
    }

    private boolean hasMultiplePublications() {
        return publicationList.size() > 1;
    }

    private void pushIssueToAdapter() {
        if (issue != null && pagerAdapter != null) {
            pagerAdapter.setIssue(issue);
        }
    }

    /**
     * Undoes the title color binding made in onPopoverShown, so the theme manager drops the
     * popover's title view.
     */
    @Override
    public void onPopoverHidden(PublicationPopover popover) {
        PPTextView popoverTitleTextView = (PPTextView) popover.findViewById(R.id.publication_selection_popover_title);
        themeManager.remove(popoverTitleTextView);
    }

    /**
     * A null list skips all setup but still shows the fragment. newIssueName is stored as the
     * selected publication id, and categories are replaced only when a category list is given.
     */
    @Override
    public void openCheckout(
            @Nullable PublicationList newPublicationList,
            @Nullable String newIssueName,
            @Nullable PublicationCategoryList publicationCategoryList
    ) {

        if (newPublicationList != null) {
            publicationList = newPublicationList;

            if (publicationCategoryList != null) {
                publicationCatalog = publicationCategoryList;
                categories = publicationCategoryList.getCategories();
            }

            selectedPublicationId = newIssueName;

            // The order matters: setupTabs creates the adapter that pushIssueToAdapter needs, and
            // it sets the tab layout that applyTabColors styles.
            setupTabs();
            applyTabColors();
            pushIssueToAdapter();

            refreshPublicationsSection();
        }

        // Reached on both paths, so the fragment is shown even when no data came.
        showInHomeActivity(getTag());
    }

    /**
     * Moves the pager to page 1, and in locked templates also hides the inline picker.
     */
    public void selectCategoriesTab() {
        viewPager.setCurrentItem(1);
        if (tabConfig.isLocked(getSelectedTemplate())) {
            hidePublicationsFragment();
        }
    }

    /**
     * An error shows a toast, broadcasts a loading error and still shows the fragment so the home
     * screen is not left waiting.
     */
    @Override
    public void showMessage(String message) {
        showToast(message);

        broadcastManager.sendBroadcast(new Intent("SPApplication.loadingError"));

        showInHomeActivity(getTag());
    }

    /**
     * Called from onActivityCreated after any state replay; addObserver is paired with
     * removeObserver in onDestroyView.
     */
    protected void initialize() {
        startIssueStatusUpdates();
        startHomeLoader();
        presenter.addObserver(this);
    }

    /**
     * With saved state, the lists are refilled and openCheckout is replayed with the restored list
     * and id; publicationCatalog is null here, so the restored categories are kept.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            openCheckout(publicationList, selectedPublicationId, publicationCatalog);
        }

        initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the saved-state reads and before onCreateView, which already uses tabConfig
        // and themeManager.
        NavigationHub.routeCydenexTabs(this);

        if (savedInstanceState != null) {
            // Only scalar state is read here; the lists are refilled later in restoreState, once
            // the views exist.
            issue = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            currentPageIndex = savedInstanceState.getInt("TabbedContainerFragment.currentViewPagerItem");
            selectedPublicationId = savedInstanceState.getString("TabbedContainerFragment.selectedSecondaryPublicationId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource id comes from tabConfig for the template, so which optional views
        // are bound depends on it.
        int fragmentTabbedLayout = tabConfig.getItemColor(getSelectedTemplate());
        View view = inflater.inflate(fragmentTabbedLayout, container, false);
        unbinder = ButterKnife.bind(this, view);

        applyLabelTint();

        if (publicationSelectionButton != null) {
            // Index 2 of getCompoundDrawables is the right-hand drawable; it is tinted now and
            // again by the listener below on each theme change.
            publicationSelectionButton.getCompoundDrawables()[2].setColorFilter(
                    ViewThemeUtils.getResourceColor(getContext(), R.color.primary_tint_color_2),
                    PorterDuff.Mode.SRC_IN);
            themeManager.register(
                    R.string.key_primary_tint_color_2,
                    new ViewTargetListener(publicationSelectionButton) {
                        @Override
                        public void bind(Object value) {
                            // Falls back to black when the theme value is not a color.
                            int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
                            publicationSelectionButton.setTextColor(color);
                            publicationSelectionButton.
                                    getCompoundDrawables()[2].
                                    setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }
                    });
            // Background color and tint
            themeManager.register(
                    R.string.key_primary_background_color_2,
                    new ViewTargetListener(publicationSelectionButton) {
                        @Override
                        public void bind(Object value) {
                            publicationSelectionButton.
                                    getBackground().
                                    setColorFilter(PPUtilities.getColorOrDefault(value.toString(), Color.BLACK), PorterDuff.Mode.SRC_IN);

                        }
                    });
        }

        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        boolean isSticky = tabConfig.isSticky(getSelectedTemplate());
        // Page locking is turned on or off per template.
        viewPager.setLockPagesEnabled(isSticky);

        if (currentPageIndex != 0) {
            // setupTabs sets this page again after the adapter exists.
            viewPager.setCurrentItem(currentPageIndex);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // The null check keeps a second onDestroy from calling destroy again.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        themeManager = null;

        super.onDestroy();
    }

    /**
     * The presenter observer and the theme bindings are removed before unbind, because unbind sets
     * the view fields read here to null.
     */
    @Override
    public void onDestroyView() {
        presenter.removeObserver(this);

        themeManager.remove(getView());

        if (pagerAdapter != null) {
            pagerAdapter.clear();
            pagerAdapter = null;
        }

        if (labelContainer != null) {
            themeManager.remove(labelContainer);
        }

        themeManager.remove(publicationSelectionButton);

        if (slidingTabBottomDivider != null) {
            themeManager.remove(slidingTabBottomDivider);
        }

        if (slidingTabLayout != null) {
            themeManager.remove(slidingTabLayout);
            slidingTabLayout.unbindTabViews();
            slidingTabLayout.setOnPageChangeListener(null);
            slidingTabLayout = null;
        }

        // A new view needs a fresh openCheckout or a saved-state restore before anything reads the
        // publication list.
        publicationList = null;
        categories = new ArrayList<>();
        popover = null;

        // Runs after the theme removals above, which still read the bound fields.
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Ignored until the adapter exists or when no tab fragment is at the position; otherwise it
     * marks the tab selected, tells a listening activity the tab's category and updates the
     * selection button.
     */
    @Override
    public void onPageSelected(int position) {
        if (pagerAdapter == null) {
            return;
        }
        TabbedFragment tabbedFragment = (TabbedFragment) pagerAdapter.getItem(position);
        if (tabbedFragment == null) {
            return;
        }

        pagerAdapter.selectFragment(tabbedFragment);

        if (getActivity() instanceof PublicationListListener) {
            ((PublicationListListener) getActivity()).onListTypeChanged(tabbedFragment.getTabCategory());
        }

        updateSelectionButtonVisibility(tabbedFragment);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Unregisters what onResume registered, so neither receiver runs while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        broadcastManager.unregisterReceiver(publicationSelectedReceiver);
        broadcastManager.unregisterReceiver(issueUpdateReceiver);
    }

    /**
     * Registers the receivers again each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume(getContext());
        broadcastManager.registerReceiver(publicationSelectedReceiver, new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        broadcastManager.registerReceiver(issueUpdateReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
    }

    /**
     * Keys match those read in onCreate and restoreState; the page index is read from the live
     * pager, not from currentPageIndex.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("paperlitsp.issuemodel", issue);
        outState.putParcelableArrayList("TabbedContainerFragment.publicationList",
                publicationList != null ? publicationList.getPublications() : null);
        outState.putParcelableArrayList("TabbedContainerFragment.publicationCategoriesList", categories);
        outState.putString("TabbedContainerFragment.selectedSecondaryPublicationId", selectedPublicationId);
        outState.putInt("TabbedContainerFragment.currentViewPagerItem", getCurrentPageIndex());
    }

    /**
     * Bound only when the layout has the button; resolveColumns picks popover for 0, sheet for 1
     * and overlay for 2, and any other value does nothing.
     */
    @Optional
    @OnClick(R.id.fragment_tabbed_container_publication_selection_button)
    public void openPublicationSelectionView() {
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        int selectedTemplate = getSelectedTemplate();
        int columnsResource = tabConfig.resolveColumns(
                isPhone,
                selectedTemplate
        );
        switch (columnsResource) {
            case 0:
                showPublicationSelectionPopover();
                break;
            case 1:
                showPublicationSelectionSheet();
                break;
            case 2:
                showPublicationSelectionOverlay();
                break;
        }
    }

    /**
     * Binds the title's text color and registers a background listener on the popover stored in
     * the field, not the parameter; onPopoverHidden and onPopoverClosed remove both.
     */
    @Override
    public void onPopoverShown(final PublicationPopover popover) {
        final PPTextView popoverTitleTextView =
                (PPTextView) popover.findViewById(R.id.publication_selection_popover_title);
        themeManager.bindTextColor(
                R.string.key_primary_tint_color_3,
                popoverTitleTextView
        );
        // Background color and tint
        themeManager.register(
                R.string.key_primary_background_color_3,
                new ViewTargetListener(this.popover) {
                    @Override
                    public void bind(Object value) {
                        int color = PPUtilities.getColorOrDefault(value.toString(), Color.BLACK);
                        NewstandTabbedContainerFragment.this.popover.setContentBackgroundColor(color);
                    }
                }
        );
    }

    @Override
    public void onPopoverCancelled(PublicationPopover popover) {
    }

    /**
     * Drops the popover's theme binding and removes the picker it hosted.
     */
    @Override
    public void onPopoverClosed(PublicationPopover popover) {
        themeManager.remove(this.popover);
        removePublicationSelectionFragment();
    }

    /**
     * Adds the categories picker only when none is present under its tag, and leaves it off the
     * back stack, unlike the sheet and overlay paths.
     */
    public void showCategoriesSelection() {
        CategoriesSelectionFragment categoriesSelectionFragment = findCategoriesFragment();
        if (categoriesSelectionFragment == null) {
            categoriesSelectionFragment = buildCategoriesFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0);
            fragmentTransaction.replace(
                    R.id.native_home_activity_overlay_content_with_toolbar,
                    categoriesSelectionFragment,
                    "CategoriesSelectionFragment.categoriesSelectionView");
            fragmentTransaction.commit();
        }
    }

    /**
     * A new My Issues fragment goes into the toolbar overlay on the back stack, so Back returns to
     * the tabs.
     */
    public void showMyIssues() {
        MyIssuesFragment myIssuesFragment = MyIssuesFragment.Companion.newInstance(getSelectedTemplate());
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.native_home_activity_overlay_content_with_toolbar,
                        myIssuesFragment,
                        "MyIssuesFragment.myIssuesView")
                .addToBackStack("MyIssuesFragment.myIssuesView")
                .commit();
    }
}
