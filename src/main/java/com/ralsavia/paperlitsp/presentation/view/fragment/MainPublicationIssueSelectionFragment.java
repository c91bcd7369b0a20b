/*
 * Shows the issues of one publication in either a vertical RecyclerView or a horizontal paged
 * list, whichever the inflated layout contains, and passes the chosen issue to a detail pane
 * through the presenter. The presenter is attached in initialize and asked for issues by
 * requestIssues. Results come back through appendIssues, which renders them at once or holds them
 * in pendingIssues until onAttach. Local broadcasts trigger refreshes: setups with purchases
 * enabled register the sync receiver, the others register the transaction, new-issue and archive
 * receivers, and onDestroyView unregisters the set picked by the same flag. The issues field is
 * read at call time by the sync source, the issue supplier and the adapter binding.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import app.archive.IssueArchive;
import app.archive2.ArchivedIssueReceiver;
import app.archive2.DownloadTrackingReceiver;
import app.archive2.IssueListSource;
import app.archive2.IssueStatusManager;
import app.archive2.SyncReceiver;
import app.archive2.SyncSource;
import app.archive2.TransactionResultReceiver;
import app.archive4.ArchiveView;
import app.archive4.ItemListener;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.config2.ThemeResolver;
import app.feed.TabbedFragment;
import app.home2.NavigationHub;
import app.home3.IssueActions;
import app.home3.IssuePresenter2;
import app.cydenex.template.IssueGridView;
import app.cydenex.template.CydenexViewFactory;

import api.ApiService;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationListListener;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import logging.Logger;

import app.viewmodel.ArchiveViewModel;

import navigation.Navigator;

import threading.Executor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements the view contract the presenter calls back into, plus the callbacks that the
 * transaction and archived-issue receivers built in onCreate invoke on this fragment.
 */
public class MainPublicationIssueSelectionFragment extends TabbedFragment implements IssueGridView, TransactionResultReceiver.TransactionUpdateCallback, ArchivedIssueReceiver.DradaVoCallback {
    @Inject
    IssueStatusManager billingStore;
    @Inject
    protected AppConfiguration features;
    @Inject
    Executor executor;

    @Inject
    IssueScrollHelper scrollHelper;

    @Inject
    Context appContext;

    @BindView(R.id.fragment_issue_list_view)
    @Nullable
    protected RecyclerView issueListView;

    @BindView(R.id.fragment_issue_list_view_paged)
    @Nullable
    public RecyclerViewPager pagedIssueListView;

    @Inject
    protected LiveConfigurationListener loaderRemover;
    @Inject
    protected IssuePresenter2 presenter;
    /**
     * Raw list of IssueModel. It is replaced rather than mutated by setIssues, hideIssues and
     * selectPublicationModel, so the anonymous sources below read the field on every call and see
     * the newest list.
     */
    protected List issues = new ArrayList();

    @BindView(R.id.issues_list_view_loading_progress)
    @Nullable
    View issuesLoader;

    @BindView(R.id.no_item_in_list)
    @Nullable
    PPTextView tvNoItemInList;

    @BindView(R.id.goBackView)
    @Nullable
    ConstraintLayout goBackView;

    @Inject
    public Navigator navigator;

    @Inject
    protected CydenexViewFactory viewFactory;
    /**
     * Comes from saved state or from the arguments, and is written back in onSaveInstanceState. A
     * null value means no publication has been chosen yet.
     */
    private String publicationId;
    private boolean listReady;
    protected int selectedTemplate;
    protected IssueScrollListener scrollListener;
    protected ArchiveView issueAdapter;
    protected boolean monoPublication;
    /**
     * Set by refreshContent and cleared by onTabHidden. onResume only forwards to the presenter
     * while it is true.
     */
    protected boolean resumed = false;
    /**
     * Becomes true after the first renderIssues. refreshContent reopens an issue only once this is
     * set.
     */
    private boolean issuesRendered = false;
    /**
     * Set when the publication changes in landscape, so the next render opens the first issue even
     * if an issue was selected.
     */
    private boolean pendingSelection;

    /**
     * Last issue reported through onIssueSelected. Cleared when the publication changes and in
     * hideIssues.
     */
    private IssueModel selectedIssue;
    /**
     * Holds a list delivered by appendIssues while the fragment was not added. Only the latest
     * such list is kept.
     */
    private List pendingIssues = null;
    @Inject
    protected TransactionStore transactionStore;

    @Inject
    IssueArchive issueArchive;
    @Inject
    ApiService apiService;

    private Unbinder unbinder;
    private SyncReceiver archiveReceiver;
    private TransactionResultReceiver transactionsUpdatedReceiver;
    private ArchivedIssueReceiver newIssueReceiver;
    private DownloadTrackingReceiver dradaVoReceiver;

    private ArchiveViewModel viewModel;

    @Inject
    IssueActions issueSelector;

    private BroadcastReceiver detailInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver transactionsResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A transactions reset re-requests the issue list for the current publication.
            requestIssues();
        }
    };

    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the publicationModel extra is ignored.
            PublicationModel publicationModel = intent.getParcelableExtra("publicationModel");
            if (publicationModel != null) {
                selectPublicationModel(publicationModel);
            }
        }
    };

    /**
     * Passes the current publicationId, which may be null, to the presenter. After onDestroy sets
     * presenter to null this does nothing.
     */
    protected void requestIssues() {
        if (presenter != null) {
            presenter.setIssueId(publicationId);
        }
    }

    private BroadcastReceiver archivedIssuesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            List archivedIssues = extras.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
            if (archivedIssues != null && !archivedIssues.isEmpty()) {
                // Only a non-empty list reaches the adapter. A null or empty list leaves it
                // unchanged.
                issueAdapter.showItems(archivedIssues);
            }
        }
    };

    /**
     * The tab title and tab resource id are worked out here, once, and stored in the arguments.
     * getTabTitle and getTabResourceId read them back from there.
     */
    public static MainPublicationIssueSelectionFragment newInstance(Context context, String publicationId, int selectedTemplate, boolean monoPublication) {
        MainPublicationIssueSelectionFragment fragment = new MainPublicationIssueSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
        bundle.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        ThemeResolver themeResolver = new ThemeResolver();
        // The int returned here is used as a string resource id for the title and is also the
        // input to mapStyle below.
        int titleResId = themeResolver.getQuaternaryColor(context);
        String title = context.getString(titleResId);
        bundle.putString(TabbedFragment.tabTitleKey, title);
        int color = themeResolver.mapStyle(titleResId);
        bundle.putInt("TabbedFragment.tabResourceId", color);
        bundle.putBoolean("IssueDetailsFragment.isMonoPublication", monoPublication);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void markIssuesRendered() {
        issuesRendered = true;
    }

    /**
     * triggerSync appends whatever list the issues field holds at that moment. getPendingIssues
     * returns that same list, not a copy.
     */
    private SyncSource syncSource = new SyncSource() {
        @Override
        public void triggerSync() {
            if (issueAdapter != null) {
                issueAdapter.appendItems(issues);
            }
        }

        @Override
        public List getPendingIssues() {
            return issues;
        }
    };

    private IssueListSource issuesSupplier = new IssueListSource() {
        @Override
        public List getIssues() {
            return issues;
        }
    };

    /**
     * The receivers are built before initialize. archiveReceiver stays null unless purchases are
     * enabled, and the register and unregister code checks the same flag before touching it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationHub.routeMainIssueSelection(this);
        if (features.isPurchaseEnabled()) {
            archiveReceiver = new SyncReceiver(syncSource, billingStore);
        }
        transactionsUpdatedReceiver = new TransactionResultReceiver(this, features, transactionStore);
        newIssueReceiver = new ArchivedIssueReceiver(this, features, transactionStore);
        dradaVoReceiver = new DownloadTrackingReceiver(issuesSupplier, apiService, executor);
        initialize(savedInstanceState);
    }

    /**
     * Returns the application context rather than the activity, or null when detached. The
     * LocalBroadcastManager lookups in this class go through it.
     */
    @Override
    public Context getContext() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    protected void initialize(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        selectedTemplate = arguments.getInt("TemplatedFragment.selectedTemplate");
        scrollListener = new IssueScrollListener(this, viewFactory, selectedTemplate);
        monoPublication = arguments.getBoolean("IssueDetailsFragment.isMonoPublication");
        listReady = false;
        // The view model is scoped to this fragment and shared with the presenter, which is
        // attached before publicationId is resolved.
        viewModel = ViewModelProviders.of(this).get(ArchiveViewModel.class);
        presenter.attach(this, viewModel);
        if (savedInstanceState != null) {
            // Saved state takes priority, so a publication chosen after creation survives
            // recreation instead of reverting to the original argument.
            publicationId = savedInstanceState.getString("MainPublicationIssueSelectionFragment.publicationId");
        } else {
            publicationId = arguments.getString("MainPublicationIssueSelectionFragment.publicationId");
        }

        // With no publication and a full-width template, the loader is hidden and the host
        // activity, which the cast requires to be PPNativeHomeActivity, shows publication
        // selection instead.
        if ((publicationId == null) && viewFactory.isFullWidthItem(selectedTemplate)) {
            // No publication to show: let the user pick one
            hideLoading2();
            ((PPNativeHomeActivity) getActivity()).showPublicationSelection();
        }
    }

    public boolean isListReady() {
        return listReady;
    }

    @Override
    public void onIssueSelected(IssueModel issue) {
        // A null issue is still stored, which clears the selection, but the adapter highlight is
        // only updated for a non-null issue.
        selectedIssue = issue;
        if (issueAdapter != null && issue != null) {
            issueAdapter.updateSelection(issue.getIssueId(), issue.getPublicationId());
        }
    }

    @Override
    public List getIssues() {
        return this.issues;
    }

    @Override
    public void onArchivedIssues(List archivedIssues) {
        // Each element is cast to IssueModel. Only unlocked issues get their tag updated.
        for (Object o : archivedIssues) {
            IssueModel issue = (IssueModel) o;
            if (!issue.isLocked()) {
                if (issueAdapter != null) {
                    issueAdapter.updateTag(issue.getPublicationId(), issue.getIssueId());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource comes from the factory for the selected template, and that layout
        // decides which of the two optional list views gets bound.
        View contentView = inflater.inflate(viewFactory.getColumnCount(selectedTemplate), container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // The adapter is created here before issues are requested, because bindAdapter does
        // nothing while issueAdapter is null.
        setupViews();
        requestIssues();
        viewFactory.onItemLongClick(selectedTemplate, loaderRemover, contentView, appContext);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        if (features.isPurchaseEnabled()) {
            // The same archiveReceiver instance listens for two separate actions.
            broadcastManager.registerReceiver(archiveReceiver, new IntentFilter("FirebaseBillingReceiver.updateIntent"));
            broadcastManager.registerReceiver(archiveReceiver, new IntentFilter("SPArchiveRequestReceiver.updateIntent"));
        } else {
            // NEW_ISSUE_DOWNLOADED is also registered for dradaVoReceiver below, so both
            // receive it in this branch.
            broadcastManager.registerReceiver(newIssueReceiver, new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
            broadcastManager.registerReceiver(transactionsUpdatedReceiver, new IntentFilter("BillingService.transactionsUpdated"));
            broadcastManager.registerReceiver(transactionsResetReceiver, new IntentFilter("BillingService.transactionsReset"));
            broadcastManager.registerReceiver(archivedIssuesReceiver, new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
        }
        // Registered in both branches, with no condition.
        broadcastManager.registerReceiver(dradaVoReceiver, new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        broadcastManager.registerReceiver(detailInfoReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Renders issues that arrived via appendIssues before attachment; pendingIssues is
        // cleared so a later attach does not render them again.
        if (pendingIssues != null && !pendingIssues.isEmpty()) {
            List pending = pendingIssues;
            pendingIssues = null;
            renderIssues(pending);
        }
    }

    /**
     * With a non-empty list: when nothing is selected or a selection is pending, the first issue
     * opens; otherwise the selected issue reopens only if the new list contains it. A null or
     * empty list shows the error and clears the detail pane. Either way the rendered flag is set.
     */
    private void renderIssues(List issues) {
        if (issues != null && !issues.isEmpty()) {
            updateIssueList(issues);
            if (hasNoSelectedIssue() || isPendingSelection()) {
                clearPendingSelection();
                openFirstIssue();
            } else if (containsSelectedIssue(issues)) {
                openSelectedIssue();
            }
        } else {
            showNoIssuesError();
            presenter.updateDetailInfo(null);
        }
        markIssuesRendered();
    }

    /**
     * The old list is captured before setIssues replaces the field. List equality compares
     * elements in order: for example, an old [A, B] and a new [A, B] keep the restored position,
     * while a new [C] scrolls back to 0 and shows C in the detail pane.
     */
    protected void updateIssueList(List issues) {
        List previousIssues = this.issues;
        setIssues(issues);
        restoreScrollPosition();
        notifySelectedIssue();
        setListVisibility(View.VISIBLE);
        setNoItemsVisibility(View.GONE);
        if (!previousIssues.equals(issues)) {
            resetScroll();
        }
    }

    @Override
    public void onDestroyView() {
        // The unregister calls follow the same purchase-enabled split used for registration in
        // onActivityCreated.
        scrollHelper.dismiss();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.unregisterReceiver(dradaVoReceiver);
        broadcastManager.unregisterReceiver(detailInfoReceiver);
        if (features.isPurchaseEnabled()) {
            broadcastManager.unregisterReceiver(archiveReceiver);
        } else {
            broadcastManager.unregisterReceiver(newIssueReceiver);
            broadcastManager.unregisterReceiver(transactionsUpdatedReceiver);
            broadcastManager.unregisterReceiver(archivedIssuesReceiver);
            broadcastManager.unregisterReceiver(transactionsResetReceiver);
        }
        if (issueListView != null) {
            // The listener is removed before the view reference and the listener are dropped.
            issueListView.removeOnScrollListener(scrollListener);
            issueListView = null;
        }
        scrollListener = null;
        if (issueAdapter != null) {
            issueAdapter.hideProgress();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unbinding clears all the view fields bound from the layout.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (issueAdapter != null) {
            issueAdapter.setListener(null);
            issueAdapter = null;
        }
        if (presenter != null) {
            // Once the presenter is destroyed and set to null, requestIssues and releasePresenter
            // become no-ops.
            presenter.destroy();
            presenter = null;
        }
        if (loaderRemover != null) {
            loaderRemover.remove(issuesLoader);
            loaderRemover = null;
        }
        viewFactory = null;
        features = null;
        tabListener = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        Activity activity = getActivity();
        if (activity != null) {
            // publicationSelectedReceiver is registered in onResume and unregistered here, so
            // publication choices are only handled while the fragment is resumed.
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(publicationSelectedReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter only gets onResume after refreshContent has marked this tab as shown.
        if (resumed) {
            presenter.onResume(this.getContext());
        }
        Activity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(publicationSelectedReceiver, new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
    }

    /**
     * When the presenter's selected issue is in the list, scrolls to the first item that shares
     * its publication id. The paged list is preferred here. listReady is reset to false whenever
     * either list view exists.
     */
    private void restoreScrollPosition() {
        if (pagedIssueListView != null || issueListView != null) {
            if (this.issues.contains(presenter.getSelectedIssue())) {
                int index = indexOfIssue(presenter.getSelectedIssue().getPublicationId());
                if (pagedIssueListView != null) {
                    pagedIssueListView.scrollToPosition(index);
                } else if (issueListView != null) {
                    issueListView.scrollToPosition(index);
                }
            }
            this.setListReady(false);
        }
    }

    private void notifySelectedIssue() {
        if (selectedIssue != null) {
            issueAdapter.updateSelection(selectedIssue.getIssueId(), selectedIssue.getPublicationId());
        }
    }

    public void openSelectedIssue() {
        IssueModel issue = selectedIssue;
        if (issue != null) {
            openIssue(issue);
        }
    }

    /**
     * Returns the position of the first item whose publication id equals the argument, skipping
     * null items and null ids, or -1 if none matches. For example, with items whose publication
     * ids are p1 and p2, the argument p2 gives 1.
     */
    private int indexOfIssue(String issueId) {
        int issuePos = -1;
        for (int i = 0; i < issues.size(); i++) {
            IssueModel item = (IssueModel) issues.get(i);
            if (item != null && item.getPublicationId() != null && item.getPublicationId().equals(issueId)) {
                issuePos = i;
                break;
            }
        }
        return issuePos;
    }

    /**
     * Unlike restoreScrollPosition, this prefers the vertical list. With an empty list the scroll
     * still runs but the detail pane is not updated.
     */
    private void resetScroll() {
        if (issueListView != null) {
            issueListView.scrollToPosition(0);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.scrollToPosition(0);
        }
        if (getIssues().size() > 0) {
            issueSelector.updateDetailInfo((IssueModel) getIssues().get(0));
        }
    }

    public void setListReady(boolean listReady) {
        this.listReady = listReady;
    }

    @Override
    public void showLoading() {
        // The detail view is hidden before the loader appears, so stale details are not shown
        // during a reload.
        issueSelector.hideDetailView();
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading2() {
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void appendIssues(List issues) {
        Logger.debug("Rendering issue list:" + issues);
        // Before the fragment is added, the list is parked for onAttach, and a newer list
        // overwrites an older one.
        if (isAdded()) {
            renderIssues(issues);
        } else {
            pendingIssues = issues;
        }
    }

    /**
     * Replaces the list and rebinds the adapter without the selection, scroll and empty-state
     * handling done by renderIssues.
     */
    @Override
    public void showIssues(List issues) {
        setIssues(issues);
    }

    /**
     * Pending loading is cancelled and the list emptied before resetScroll, so resetScroll only
     * scrolls to the top and leaves the detail pane alone. The list is then requested again.
     */
    @Override
    public void hideIssues() {
        releasePresenter();
        selectedIssue = null;
        issues = new ArrayList();
        viewModel.setSelectedIssue(null);
        resetScroll();
        requestIssues();
    }

    @Override
    public void showEmptyMessage() {
        issueAdapter.release();
    }

    private void setupViews() {
        // The vertical list takes precedence when both views exist.
        if (issueListView != null) {
            setupTabletList();
        } else if (pagedIssueListView != null) {
            setupPagedList();
        }
        if (goBackView != null) {
            // The back view only exists in some layouts. Clicking it returns the host activity to
            // publication selection.
            goBackView.setOnClickListener(this::onGoBackClicked);
        }
    }

    private void onGoBackClicked(View view) {
        ((PPNativeHomeActivity) getActivity()).showPublicationSelection();
    }

    @SuppressWarnings("unchecked")
    private void setupTabletList() {
        Logger.debug("Creating tablet adapter");
        RecyclerView.LayoutManager layoutManager = viewFactory.createLinearLayoutManager(selectedTemplate, this.getActivity());
        issueListView.setLayoutManager(layoutManager);
        setupTabletAdapter();
        // On the vertical list the scroll listener is added only for section-header templates,
        // whereas the paged list always gets it.
        if (viewFactory.isSectionHeader(selectedTemplate)) {
            issueListView.addOnScrollListener(scrollListener);
        }
    }

    @SuppressWarnings("unchecked")
    private void setupPagedList() {
        Logger.debug("Creating phone adapter or home7");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pagedIssueListView.setLayoutManager(layoutManager);
        pagedIssueListView.setHasFixedSize(true);
        pagedIssueListView.setLongClickable(true);
        pagedIssueListView.addOnScrollListener(scrollListener);
        // The phone adapter receives the paged list and the presenter, and is stored as the
        // ArchiveView the rest of the class talks to.
        issueAdapter = new com.ralsavia.paperlitsp.presentation.view.adapter.IssueCollectionAdapter(
                getActivity(),
                navigator,
                monoPublication,
                features,
                selectedTemplate,
                pagedIssueListView,
                viewFactory,
                presenter);
        // The adapter is cast to RecyclerView.Adapter, so the class passed in must be both an
        // ArchiveView and a RecyclerView.Adapter.
        pagedIssueListView.setAdapter((RecyclerView.Adapter) issueAdapter);
        pagedIssueListView.setHasFixedSize(true);
    }

    protected void setupTabletAdapter() {
        issueAdapter = new IssueListAdapter(getActivity(),
                monoPublication,
                features,
                presenter,
                issueListView,
                loaderRemover,
                selectedTemplate,
                viewFactory,
                navigator,
                transactionStore);
        issueListView.setAdapter((RecyclerView.Adapter) issueAdapter);
    }

    /**
     * The field is assigned before binding so that bindAdapter and the suppliers all see the new
     * list.
     */
    private void setIssues(List issues) {
        this.issues = issues;
        bindAdapter();
    }

    /**
     * Releases the adapter, installs a change listener and shows the list. On its first call, the
     * listener detaches itself before refreshing the adapter and asking the presenter to reload.
     */
    private void bindAdapter() {
        if (issueAdapter != null) {
            issueAdapter.release();
            issueAdapter.setListener(new ItemListener() {
                @Override
                public void onChanged() {
                    issueAdapter.setListener(null);
                    issueAdapter.refresh();
                    presenter.reloadIssue();
                }
            });
            issueAdapter.showArchive(issues);
        }
    }

    private boolean containsSelectedIssue(List issues) {
        // Membership uses IssueModel equality, not identity.
        return issues.contains(selectedIssue);
    }

    private boolean hasNoSelectedIssue() {
        return selectedIssue == null;
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.cancelLoading();
        }
    }

    private void setNoItemsVisibility(int visibility) {
        if (tvNoItemInList != null) {
            tvNoItemInList.setVisibility(visibility);
        }
    }

    private void tintNoItemsText() {
        if (tvNoItemInList != null) {
            tvNoItemInList.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        }
    }

    private void setListVisibility(int visibility) {
        if (issueListView != null) {
            issueListView.setVisibility(visibility);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.setVisibility(visibility);
        }
    }

    protected void showNoIssuesError() {
        tintNoItemsText();
        setListVisibility(View.GONE);
        setNoItemsVisibility(View.VISIBLE);
        // Besides changing local visibility, broadcasts a loading-error message with the no-issues
        // string so other listeners can report it.
        Intent intent = new Intent("SPApplication.loadingError");
        intent.putExtra("SPApplication.loadingError.message", getString(R.string.sp_no_issues_found_err));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private boolean isPendingSelection() {
        return pendingSelection;
    }

    private void clearPendingSelection() {
        pendingSelection = false;
    }

    public void openFirstIssue() {
        // The first element of the current list opens. An empty list opens nothing.
        IssueModel currentIssue = (issues.size() > 0) ? (IssueModel) issues.get(0) : null;
        if (currentIssue != null) {
            openIssue(currentIssue);
        }
    }

    public void openIssue(IssueModel issue) {
        // Opening an issue only forwards it to the presenter's detail update.
        presenter.updateDetailInfo(issue);
    }

    protected void markPendingSelection() {
        pendingSelection = true;
    }

    protected void updatePublicationId(String publicationId) {
        // When the host is PPNativeHomeActivity, its header feed URL follows the publication id as
        // well.
        if (getActivity() instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) getActivity()).setHeaderFeedUrl(publicationId);
        }
        this.publicationId = publicationId;
    }

    /**
     * For example, with current p1 and new p2, the list hides, loading shows and p2 is requested.
     * Choosing p1 again skips the reload, but the selected issue is cleared in both cases.
     */
    private void selectPublicationModel(PublicationModel publicationModel) {
        String newPubId = publicationModel.getPublicationId();
        String currentPubId = getCurrentPublicationId();
        if ((currentPubId == null || !Objects.equals(newPubId, currentPubId))) {
            setListVisibility(View.GONE);
            showLoading();
            if (viewFactory.isLandscape(appContext, selectedTemplate)) {
                // In landscape, the next render opens the first issue of the new publication even
                // though an issue may have been selected.
                markPendingSelection();
            }
            updatePublicationId(newPubId);
            // The previous list goes, so the detail pane waits for the new one.
            issues = new ArrayList();
            resetScroll();
            requestIssues();
        }
        selectedIssue = null;
    }

    protected String getCurrentPublicationId() {
        // The activity's pending URL, when present, overrides the stored publicationId.
        String currentPubId = null;
        if (getActivity() instanceof PPNativeHomeActivity) {
            currentPubId = ((PPNativeHomeActivity) getActivity()).getPendingUrl();
        }
        if (currentPubId == null) {
            currentPubId = publicationId;
        }
        return currentPubId;
    }

    @Override
    public void onTransactionIssuesChanged(List issues) {
        if (issueAdapter != null) {
            // do not use transaction issues, but all issues
            issueAdapter.appendItems(this.issues);
        }
    }

    @Override
    public String getPageTitle(CydenexViewFactory factory, int position) {
        return factory.getTitleAt(position);
    }

    @Override
    public long getTabResourceId() {
        // The int stored by newInstance is widened to long here.
        return this.getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public String getTabTitle() {
        return getArguments().getString(TabbedFragment.tabTitleKey);
    }

    @Override
    public void onTabHidden() {
        resumed = false;
    }

    @Override
    public PublicationListListener.PublicationListType getTabCategory() {
        return PublicationListListener.PublicationListType.MAIN_PUBLICATION;
    }

    /**
     * Marks the tab as shown. In landscape, once a list has been rendered, reopens the presenter's
     * selected issue, or the first issue if there is none.
     */
    @Override
    public void refreshContent() {
        resumed = true;
        if (issuesRendered && viewFactory.isLandscape(appContext, selectedTemplate)) {
            IssueModel currentIssue = presenter.getSelectedIssue();
            if (currentIssue != null) {
                openIssue(currentIssue);
            } else {
                openFirstIssue();
            }
        }
    }
}
