/*
 * Backs a RecyclerView of IssueModel entries and hands view types, holder creation and binding to
 * a PaginationController, which calls back into bindHolder and createHolder. The issues list is
 * shared state: appendItems replaces it, clear appends a null entry that the controller renders as
 * a progress row, and removeAt drops that entry again. Every IssueViewHolder created here is kept
 * in holders, so updateSelection can re-highlight rows already on screen without a rebind, until
 * hideProgress detaches and forgets them. showItems and updateTag adjust download states and then
 * redraw the whole list.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import app.archive4.AdapterBridge;
import app.archive4.ArchiveIssueItem;
import app.archive4.ArchiveView;
import app.archive4.ItemAdapterDelegate;
import app.archive4.ItemListener;
import app.fragments.BaseIssueAdapter;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.home3.IssueActionListener;
import app.home3.IssuePresenter;
import app.issue.PurchaseType;
import navigation.Navigator;
import app.cydenex.template.CydenexViewFactory;
import panels.sync.ViewActionListener;
import app.archive2.IssueStatusManager;
import app.archive2.PurchaseStateResolver;
import app.telemetry.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IssueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemAdapterDelegate, ArchiveView {

    private final IssueStatusManager pricingManager;

    private final AppConfiguration userSession;

    private FragmentActivity activity;

    /**
     * May hold null entries. Each null is a loading-footer placeholder that getItemViewType turns
     * into a progress row (type 0), unless it sits at position 0.
     */
    private List<IssueModel> issues = new ArrayList<>();

    private TransactionStore purchaseManager;

    private final CydenexViewFactory itemRendererFactory;

    private AdapterBridge paginationDelegate;

    private IssueActionListener publicationLookup;

    private RecyclerView recyclerView;

    /**
     * Every holder built by createHolder, kept so updateSelection and hideProgress can reach them;
     * only hideProgress empties it.
     */
    private List<IssueViewHolder> holders = new ArrayList<>();

    /**
     * Built by updateSelection as first id + "/" + second id, and compared with
     * issueId/publicationId of each row.
     */
    private String searchKey;

    /**
     * Passed to the view factory to pick the row layout and the detail view, and handed to each
     * holder.
     */
    private int layoutMode;

    private LiveConfigurationListener holderContext;

    private final boolean selectable;

    private Navigator navigator;


    public IssueListAdapter(FragmentActivity activity,
                            boolean isSelectable,
                            AppConfiguration userSession,
                            IssueActionListener publicationLookup,
                            RecyclerView recyclerView,
                            LiveConfigurationListener context,
                            int globalMode, CydenexViewFactory factory,
                            Navigator navigator,
                            TransactionStore purchaseManager) {
        this.recyclerView = recyclerView;
        this.itemRendererFactory = factory;
        this.activity = activity;
        this.userSession = userSession;
        this.holderContext = context;
        this.layoutMode = globalMode;
        this.publicationLookup = publicationLookup;
        this.navigator = navigator;
        this.purchaseManager = purchaseManager;
        this.selectable = isSelectable;
        this.pricingManager = IssueStatusManager.getInstance();
        // The controller registers a scroll listener on recyclerView as soon as it is built, and
        // this adapter serves as both its item callbacks and its RecyclerView adapter.
        this.paginationDelegate = new PaginationController(
                activity.getApplicationContext(), recyclerView, this, this);
    }

    /**
     * Marks every entry whose publication id and issue id both match as ARCHIVED. Null entries and
     * entries with a null id are skipped, and the full list is redrawn even when nothing matched.
     */
    @Override
    public void updateTag(String pubId, String issId) {
        if (issues == null) return;
        for (int i = 0; i < issues.size(); ++i) {
            final IssueModel item = issues.get(i);

            if (item != null && item.getPublicationId() != null && StringUtils.areEqual(item.getPublicationId(), pubId)
                    && item.getIssueId() != null && StringUtils.areEqual(item.getIssueId(), issId)) {
                item.setDownloadState(PurchaseType.ARCHIVED);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setListener(ItemListener listener) {
        paginationDelegate.setLoadMoreListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeAt(int position) {
        // Only a null placeholder is removed; a real issue at that position stays, so this call
        // undoes clear() and nothing else.
        if (issues.get(position) == null) {
            issues.remove(position);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        paginationDelegate.showLoadingFooter();
    }

    /**
     * Called by the controller for type 1 and 2 rows. The issue is stored as the row's tag so
     * updateSelection can find it later, and the row is highlighted when issueId/publicationId
     * equals searchKey.
     */
    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        IssueViewHolder viewHolder = (IssueViewHolder) holder;
        IssueModel issue = issues.get(position);

        ArchiveIssueItem item = new ArchiveIssueItem(issue);

        ViewActionListener callbacks =
                itemRendererFactory.createDetailView(layoutMode, activity, issue, navigator, publicationLookup);
        viewHolder.bindItem(item, position, selectable, null, callbacks, activity);
        viewHolder.itemView.setTag(issue);

        String toneId = issue.getIssueId() + "/" + issue.getPublicationId();
        viewHolder.refreshHighlight(StringUtils.areEqual(toneId, searchKey));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return issues == null ? 0 : issues.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        return paginationDelegate.getItemViewType(position);
    }

    /**
     * Collects the ARCHIVED entries of the current list that are absent from received. It passes
     * the current list, that subset and a snapshot of purchased transactions to
     * PurchaseStateResolver, then redraws. received must hold PPIssue or null elements, since
     * archivedIssuesIn casts each one.
     */
    @Override
    public void showItems(List received) {
        List<IssueModel> archive = archivedIssuesIn(received);
        PurchasedTransactionList store = new PurchasedTransactionList(this.purchaseManager.getPurchasedTransactions());
        PurchaseStateResolver refresher = new PurchaseStateResolver(this.userSession, store);
        refresher.refresh(this.issues, archive);
        notifyDataSetChanged();
    }

    @Override
    public BaseIssueAdapter.BaseViewHolder createAdapterFactory(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The factory maps layoutMode to the layout resource to inflate; viewType is not
        // consulted, so type 1 and type 2 rows share that layout.
        @LayoutRes Integer layout = itemRendererFactory.getItemSpacing(layoutMode);
        View view = inflater.inflate(layout, parent, false);

        IssueViewHolder ph = new IssueViewHolder(
                holderContext, layoutMode, view, itemRendererFactory);

        // Holders recycled by the RecyclerView are not removed here, so this list only grows until
        // hideProgress.
        holders.add(ph);
        return ph;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideProgress() {
        // After this, updateSelection only reaches holders that are created later.
        for (IssueViewHolder holder : holders) {
            holder.detachViews();
        }
        holders.clear();
    }

    @Override
    public Object getItem2(int position) {
        // Returns null for a placeholder entry, which is how the controller tells a progress row
        // apart from an issue row.
        return issues.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showArchive(List received) {
        // Goes through appendItems, so it also replaces the list.
        appendItems(received);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appendItems(List received) {
        // Replaces the list instead of appending to it. The received list object becomes the
        // adapter's own, so later clear() and removeAt() change the caller's list too.
        this.issues = received;
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateSelection(final String toneId, final String sectionId) {
        // Example: updateSelection("12", "3") sets searchKey to "12/3", which matches a row whose
        // issue id is 12 and publication id is 3, so the issue id goes first.
        this.searchKey = toneId + "/" + sectionId;

        for (int i = 0; i < holders.size(); ++i) {
            IssueViewHolder holder = holders.get(i);
            // The tag was set in bindHolder; a holder that was never bound has no tag and is
            // skipped.
            IssueModel selectedItem = (IssueModel) holder.itemView.getTag();

            String currentId;
            if (selectedItem != null) {
                currentId = selectedItem.getIssueId() + "/" + selectedItem.getPublicationId();
                holder.refreshHighlight(StringUtils.areEqual(currentId, searchKey));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        paginationDelegate.onBindViewHolder(holder, position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return paginationDelegate.onCreateViewHolder(parent, viewType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        // Removes the placeholder added by refresh and clears the controller's loading flag, so
        // scrolling can request the next page.
        paginationDelegate.hideLoadingFooter();
    }

    @Override
    public void clear() {
        // Appends rather than empties: the added null is the footer placeholder that
        // showLoadingFooter expects to be the last entry.
        issues.add(null);
    }

    /**
     * Walks the current list, not received. An ARCHIVED entry is kept only when no non-null
     * PPIssue in received satisfies matchesIssue. Example: with current ARCHIVED entries A and B,
     * and received holding a match for A only, the result is [B]. Non-archived and null entries
     * are never included.
     */
    private List<IssueModel> archivedIssuesIn(List received) {
        List<IssueModel> retainedList = new ArrayList<>();
        for (IssueModel item : issues) {
            if (item == null) continue;

            boolean wasFound = false;
            if (item.getDownloadState().equals(PurchaseType.ARCHIVED)) {
                for (Object current : received) {
                    PPIssue next = (PPIssue) current;
                    if (next == null) continue;
                    if (item.matchesIssue(next)) {
                        wasFound = true;
                        break;
                    }
                }
                if (!wasFound) {
                    retainedList.add(item);
                }
            }
        }

        return retainedList;
    }

}
