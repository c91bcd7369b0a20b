/*
 * Tab fragment that hosts an archive list as a child fragment and passes the first issue of that
 * list to the injected handler as detail info. onCreate calls NavigationHub before setupPresenter,
 * which reads the publication list from the arguments, builds the adapter from the injected fields
 * and binds a view model to the presenter. onViewCreated then adds or reuses the child
 * ArchiveFragment and registers this class as its listener. refreshContent and onTabHidden track
 * whether the tab is showing, and onListChanged either sends the issue at once or holds it until
 * the tab is shown.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.config2.LiveConfigurationListener;
import app.config2.ThemeResolver;
import app.feed.TabbedFragment;
import app.home2.NavigationHub;
import app.home3.ArchiveActionsHandler;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;
import app.view.ReaderActions;

import com.ralsavia.paperlitsp.presentation.view.activity.PublicationListListener;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.tecnichenuove.elettro.R;

import app.viewmodel.ArchiveViewModel;
import navigation.Navigator;
import selection.ArchiveItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ArchiveIssueSelectionFragmentTablet extends TabbedFragment implements ArchiveFragment.ArchiveListener, MenuItem.OnMenuItemClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Package-visible so ArchiveIssueSelectionFragmentTabletInjector can assign them. They must be
     * set before setupPresenter runs, because it passes all five to the ArchiveAdapter and calls
     * bindModel on presenter.
     */
    ArchiveActionsHandler presenter;
    ArchivedIssueLoader issueBuilder;

    LiveConfigurationListener delegate;
    Navigator navigationHelper;

    CydenexViewFactory pageTitleProvider;
    private ArchiveAdapter archiveAdapter;

    // Set by newInstance
    private ReaderActions  readerActions;
    /**
     * Publication list read back from the arguments in setupPresenter. It is handed to a new
     * ArchiveFragment when no child with the tag exists yet.
     */
    private ArrayList publications;
    private ArchiveFragment archiveFragment;
    private ArchiveViewModel viewModel;
    /**
     * True only while the tab is shown: refreshContent sets it and onTabHidden clears it. It
     * starts false, so a list that arrives before the first refreshContent is held as
     * pendingIssue.
     */
    private boolean issueSelectionEnabled;
    // First issue of a list that arrived while the tab was hidden; refreshContent selects it.
    private IssueModel pendingIssue;

    /**
     * Needs the arguments from newInstance; requireNonNull throws NullPointerException when the
     * fragment was built without them. The view model is obtained for this fragment and given to
     * the presenter through bindModel.
     */
    private void setupPresenter() {

        Bundle arguments = getArguments();
        Objects.requireNonNull(arguments);
        publications = arguments.getParcelableArrayList("ArchiveIssueSelectionFragmentTablet.publicationList");
        archiveAdapter = new ArchiveAdapter(this, issueBuilder, pageTitleProvider, navigationHelper, delegate, presenter);
        viewModel = ViewModelProviders.of(this).get(ArchiveViewModel.class);

        presenter.bindModel(viewModel);
    }

    /**
     * Missing arguments and a missing key both count as not on top, so onCreateView then skips the
     * toolbar and the key listener.
     */
    private boolean isShownOnTop(){
        if(getArguments()!=null) {
            return getArguments().getBoolean("ArchiveIsOnTop", false);
        }
        return false;
    }

    /**
     * Consumes only the back key, which removes the panel. Every other key returns false so normal
     * handling goes on.
     */
    private boolean onKeyBack(View view, final int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissPanel();
            return true;
        }
        return false;
    }

    private void onBackClicked(View v){
        dismissPanel();
    }

    /**
     * Runs on the root view 100 ms after showArchiveFragment. It hands the live configuration
     * listener, that view and the activity to the view factory.
     */
    private void showOptionsMenu(View view) {
        pageTitleProvider.onItemBound(delegate, view, getActivity());
    }

    /**
     * The list is copied into a new ArrayList so putParcelableArrayList can take it, which means
     * its items must be Parcelable. The primary color string goes under tabTitleKey and the mapped
     * style under the tab resource key. getTabTitle and getTabResourceId read these values back.
     */
    public static ArchiveIssueSelectionFragmentTablet newInstance(final Context context, List publications, ReaderActions readerActions) {
        // The actions go into a field rather than the bundle, so they are not kept through
        // process recreation.
        ArchiveIssueSelectionFragmentTablet archiveFragment = new ArchiveIssueSelectionFragmentTablet();
        archiveFragment.readerActions = readerActions;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ArchiveIssueSelectionFragmentTablet.publicationList", new ArrayList<>(publications));

        // primaryColorId is a resource id. Its string form becomes the tab title, and mapStyle
        // turns the same id into the tab resource id.
        ThemeResolver themeResolver = new ThemeResolver();
        int primaryColorId = themeResolver.getPrimaryColor(context);
        String primaryColor = context.getResources().getString(primaryColorId);
        bundle.putString(tabTitleKey, primaryColor);
        bundle.putInt("TabbedFragment.tabResourceId", themeResolver.mapStyle(primaryColorId));

        archiveFragment.setArguments(bundle);

        return archiveFragment;
    }

    /**
     * The root view must hold focus to receive key events, or the back-key listener set below
     * would never be called.
     */
    private void setupKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this::onKeyBack);
    }

    /**
     * With no activity the fragment is detached and nothing happens. The slide-out animation is
     * used only on exit, and commitAllowingStateLoss lets the removal go through even after the
     * state has been saved.
     */
    private void dismissPanel() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.slide_out_to_right).remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Builds one options item whose id, archive_options, is the id that onMenuItemClick checks.
     * The navigation icon removes the panel, just as the back key does.
     */
    private void setupToolbar(View view){
        CustomToolbar toolbar = view.findViewById(R.id.archive_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setToolbarTitle(getString(R.string.sp_archive));
        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back_arrow, getContext().getTheme()));
        List<MenuItem> items = new ArrayList<>();

        ActionMenuItem bookmarkMenuItem = new ActionMenuItem(getContext(), 0, R.id.archive_options, 0, 0, "");
        bookmarkMenuItem.setIcon(ViewThemeUtils.getResourceDrawable(getContext(), R.drawable.dots));

        items.add(bookmarkMenuItem);

        toolbar.updateMenu(getActivity(), items, null, false);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * Looks up the child by tag first so a child the fragment manager already holds is reused and
     * not added twice. Listener and callback are set in both branches so the child points at this
     * instance and the current adapter.
     */
    private void showArchiveFragment(FragmentManager fragmentManager) {
        archiveFragment = (ArchiveFragment) fragmentManager.findFragmentByTag("ArchiveIssueSelectionFragmentTablet.ArchiveFragment");
        if (archiveFragment == null) {
            archiveFragment = ArchiveFragment.newInstance(publications, readerActions);
            fragmentManager.beginTransaction().add(R.id.sp_native_panel_archive, archiveFragment, "ArchiveIssueSelectionFragmentTablet.ArchiveFragment").commit();
        }
        archiveFragment.setListener(this);
        archiveFragment.setCallback(archiveAdapter);
        View optionsView = getView();
        if (optionsView != null) {
             // The options menu setup is posted 100 ms later on the root view's queue instead of
             // running inside onViewCreated.
             optionsView.postDelayed(() -> showOptionsMenu(optionsView), 100);
        }
    }

    @Override
    public void onIssueSelected(IssueModel issueModel) {
    }

    /**
     * Uses only the first item, which must be an ArchiveItem wrapping a PPArchivedIssue, or the
     * casts throw ClassCastException. A null or empty list changes nothing, including any
     * pendingIssue already held. Example: with the tab hidden, list [A, B] stores A's model as
     * pendingIssue, and the next refreshContent sends it. With the tab shown, A goes straight to
     * updateDetailInfo and pendingIssue is cleared.
     */
    @Override
    public void onListChanged(List items) {
        if (items != null && items.size() > 0) {
            ArchiveItem hardCoverArchiveItem = (ArchiveItem)items.get(0);
            PPArchivedIssue firstIssue = (PPArchivedIssue)hardCoverArchiveItem.getData();
            IssueModel issueModel = issueBuilder.loadIssue(firstIssue.getPublicationName(), firstIssue, null);
            pendingIssue = issueSelectionEnabled ? null : issueModel;
            if (issueSelectionEnabled) {
                presenter.updateDetailInfo(issueModel);
            }
        }
    }

    @Override
    public String getPageTitle(CydenexViewFactory pageTitleProvider, int position) {
        return pageTitleProvider.getItemLabel(position);
    }

    /**
     * Reads the arguments without a null check, so it relies on the bundle set by newInstance.
     * getInt returns 0 when the key is absent.
     */
    @Override
    public long getTabResourceId() {
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public String getTabTitle() {
        return getArguments().getString(tabTitleKey);
    }

    @Override
    public PublicationListListener.PublicationListType getTabCategory() {
        return PublicationListListener.PublicationListType.ARCHIVE;
    }

    /**
     * Marks the tab as shown and sends the held issue, if any, exactly once, because it is cleared
     * right after.
     */
    @Override
    public void refreshContent() {
        issueSelectionEnabled = true;
        if (pendingIssue != null) {
            presenter.updateDetailInfo(pendingIssue);
            pendingIssue = null;
        }
    }

    @Override
    public void onTabHidden(){
        issueSelectionEnabled = false;
    }

    // view life cycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setupPresenter, so any field this routing call assigns is in place when the
        // adapter is built.
        NavigationHub.routeArchiveIssueSelectionFragment(ArchiveIssueSelectionFragmentTablet.this);
        setupPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sp_panel_archive, container, false);
        if(isShownOnTop()) {
            setupToolbar(rootView);
            setupKeyListener(rootView);
        }
        return rootView;
    }

    /**
     * From here on presenter and archiveAdapter are null, so no later callback may reach them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        presenter = null;
        archiveAdapter = null;
    }

    /**
     * Detaches the view from the live configuration listener and removes the child before super.
     * commitAllowingStateLoss lets the removal run even after the state has been saved.
     */
    @Override
    public void onDestroyView() {
        View parent = getView();
        delegate.remove(parent);
        if (archiveFragment != null) {
            getChildFragmentManager().beginTransaction().remove(archiveFragment).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    /**
     * Handles only the archive_options item, and only once the child exists; it opens the child's
     * options dialog. Any other item returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.archive_options && archiveFragment != null){
            archiveFragment.showOptionsDialog();
            return true;
        }
        return false;
    }

    /**
     * Pairs with onResume so the presenter pauses and resumes with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showArchiveFragment(getChildFragmentManager());
    }
}
