/*
 * Presents a grid of issues and keeps the selected issue in an ArchiveViewModel. Pages arrive from
 * IssueController through the callback field, and the first page replaces the list while later
 * pages are merged by id and repainted. User actions record the selection and pass on to
 * IssueActions, while a PurchaseReceiver registered in attach reopens an issue once a purchase
 * broadcast confirms it. Dependencies are injected after construction, attach must come before any
 * use of the view or selection, and destroy ends the presenter's use.
 */
package app.home3;

import android.content.Context;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.transactions.TransactionStore;
import app.catalog.IssueList;
import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.issues.IssueListLoader;
import app.cydenex.template.IssueGridView;
import app.reader2.IssueController;
import api.ApiService;
import com.ralsavia.reader.model.IssueModel;
import errors.BillingError;
import app.folio.action.ActionContext;
import app.viewmodel.ArchiveViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IssuePresenter2 implements IssueActionListener, PurchaseReceiver.Callback {

    /**
     * Set only by attach; findIssue and getSelectedIssue read it directly, so they need attach to
     * have run first.
     */
    private ArchiveViewModel selectedIssue;

    IssueActions issueActions;
    IssueController issueService;
    TransactionStore billing;
    AppConfiguration configuration;
    IssueListLoader issueListLoader;

    ApiService downloadManager;
    ActionContext uiThread;

    private IssueGridView view;
    private List issues = new ArrayList();

    /**
     * Null until setIssueId runs; while null, loadIssue and reloadIssue fetch nothing.
     */
    private String issueId;

    private LocalBroadcastManager broadcastManager;
    private PurchaseReceiver receiver;

    private IssueController.IssueControllerCallback callback = new IssueController.IssueControllerCallback() {

        @Override
        public void onIssuesLoaded(String id, IssueList items, List publications) {
            // A first page replaces the whole list and appends it to the view.
            List loaded = issueListLoader.loadIssues(id, items, publications);
            setIssueList(loaded);
            showIssueList();
        }

        @Override
        public void onEmpty() {
            if (view != null) {
                view.showEmptyMessage();
            }
        }

        @Override
        public void onIssuesUpdated(String id, IssueList items, List publications) {
            // A further page merges into the current list and then repaints it.
            List replaced = issueListLoader.loadIssues(id, items, publications);
            combineIssues(replaced);
            updateView();
        }

        @Override
        public void onError(BillingError error) {
            // With a view attached, the current list is first rebuilt through an empty merge and
            // repainted, then replaced by an empty list before the grid is hidden; with no view
            // nothing changes.
            if (view != null) {
                List resolved = new ArrayList<>();
                combineIssues(resolved);
                updateView();
                setIssueList(resolved);
                view.hideIssues();
            }
        }

        @Override
        public void onReset() {
            // Clears the download cache on the UI thread and hides the grid.
            refreshView();
        }
    };

    public IssuePresenter2() {
        // The receiver captures whatever configuration and billing hold at this moment, before any
        // injection into this presenter.
        NavigationHub.routeCatalogPanel(this);
        receiver = new PurchaseReceiver(this,configuration, billing);
    }

    /**
     * Merges by the key issueId + publicationId in a LinkedHashMap: current issues keep their
     * order, a loaded issue with the same key replaces the old one in its slot, and new ones go to
     * the end. Example: current [A, B] and loaded [B2, C] give [A, B2, C]. Null entries in the
     * current list are dropped.
     */
    private void combineIssues(List loaded) {
        HashMap map = new LinkedHashMap<>();
        for (IssueModel i : (List<IssueModel>) issues) {
            if (i != null) {
                map.put(i.getIssueId() + i.getPublicationId(), i);
            }
        }
        for (IssueModel i : (List<IssueModel>) loaded) {
            map.put(i.getIssueId() + i.getPublicationId(), i);
        }
        setIssueList(new ArrayList<IssueModel>(map.values()));
    }

    private void loadIssue() {
        if (this.issueId != null) {
            this.issueService.fetch(this.issueId, callback);
        }
    }

    /**
     * The cache clear is posted to uiThread and runs later, while the grid is hidden at once.
     */
    private void refreshView() {
        uiThread.post(() -> refreshDownloads());
        if (view != null) {
            view.hideIssues();
        }
    }

    private void refreshDownloads() {
        this.downloadManager.clearCache();
    }

    private void resetAndLoad() {
        this.issueService.reset();
        loadIssue();
    }

    private void setIssueList(List issues) {
        this.issues = issues;
    }

    private void showIssueList() {
        if (this.issues != null && view != null) {
            view.appendIssues(this.issues);
            view.hideLoading2();
        }
    }

    private void updateView() {
        if (this.issues != null && view != null) {
            view.showIssues(this.issues);
        }
    }

    @Override
    public void openIssueAt(FragmentActivity activity,
                            IssueModel issue,
                            int targetPage) {

        // Records the choice in the view model before delegating, so the selection is current even
        // if no IssueActions is injected.
        if (selectedIssue != null) {
            selectedIssue.setSelectedIssue(issue);
        }

        if (issueActions != null) {
            issueActions.openIssueAt(activity, issue, targetPage);
        }
    }

    @Override
    public IssueModel findIssue(String publicationId,
                                String issueId) {
        // Checks only the currently selected issue, not the loaded list; any other ids yield null,
        // which makes PurchaseReceiver ignore the purchase.
        IssueModel issue = selectedIssue.getSelectedIssue().getValue();
        if ((issue != null) && issue.matchesIds(publicationId, issueId)) {
            return issue;
        }
        return null;
    }

    public IssueModel getSelectedIssue() {
        return selectedIssue.getSelectedIssue().getValue();
    }

    public void cancelLoading() {
        issueService.finish();
    }

    public void reloadIssue() {
        loadIssue();
    }

    /**
     * Needs an attached view, since showLoading is called on it directly, and then restarts
     * loading for the new id.
     */
    public void setIssueId(String issueId) {
        this.issueId = issueId;
        view.showLoading();
        resetAndLoad();
    }

    public void attach(IssueGridView view,
                       ArchiveViewModel selectedIssueViewModel) {

        this.view = view;
        this.selectedIssue = selectedIssueViewModel;

        broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        // This registration is undone only in destroy.
        broadcastManager.registerReceiver(receiver, new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"));

        // Re-applies the stored selection through updateDetailInfo, which also broadcasts it to
        // the detail view; the value may be null.
        IssueModel selected = selectedIssue.getSelectedIssue().getValue();
        updateDetailInfo(selected);
    }

    @Override
    public void openIssue(FragmentActivity activity,
                          IssueModel selectedIssue) {
        if (this.selectedIssue != null) {
            this.selectedIssue.setSelectedIssue(selectedIssue);
        }

        if (issueActions != null) {
            issueActions.openIssue(activity, selectedIssue);
        }
    }

    @Override
    public void showTableOfContents(FragmentActivity activity,
                                    IssueModel selectedIssue) {

        if (this.selectedIssue != null) {
            this.selectedIssue.setSelectedIssue(selectedIssue);
        }

        if (issueActions != null) {
            issueActions.showTableOfContents(activity, selectedIssue);
        }
    }

    @Override
    public void onIssueDetails(FragmentActivity activity, IssueModel issue) {
        //Do nothing
    }

    @Override
    public void startDownload(FragmentActivity activity, IssueModel selectedIssue) {
        if (issueActions != null) {
            issueActions.startDownload(activity, selectedIssue);
        }
    }

    @Override
    public void updateDetailInfo(IssueModel selectedIssue) {
        if (this.selectedIssue != null) {
            this.selectedIssue.setSelectedIssue(selectedIssue);
        }

        if (issueActions != null) {
            issueActions.updateDetailInfo(selectedIssue);
        }
    }

    @Override
    public void purchaseIssue(FragmentActivity activity, IssueModel selectedIssue) {
        // Unlike the other actions this does nothing unless both the view model and IssueActions
        // are present; onIssueClicked then picks the purchase screen or opening.
        if (this.selectedIssue != null && issueActions != null) {
            this.selectedIssue.setSelectedIssue(selectedIssue);
            issueActions.onIssueClicked(activity, selectedIssue);
        }
    }

    /**
     * Called by PurchaseReceiver once a purchase resolves to downloadable; it opens the issue the
     * same way a normal open does.
     */
    @Override
    public void openAfterPurchase(FragmentActivity activity, IssueModel selectedIssue) {
        openIssue(activity, selectedIssue);
    }

    @Override
    public void onResume(Context context) {
        // The callback is installed before schedule so results from this run reach this presenter.
        issueService.setCallback(callback);
        issueService.schedule();
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Also nulls issueService and callback, so onResume and loadIssue would then dereference
        // null; the presenter is not reused after this.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
            broadcastManager = null;
        }
        receiver = null;
        view = null;
        issueService = null;
        callback = null;
    }
}
