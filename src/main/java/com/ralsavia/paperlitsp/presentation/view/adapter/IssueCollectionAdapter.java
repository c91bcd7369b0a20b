/*
 * Feeds a RecyclerView of one collection's issues and, through the base fragment adapter, builds a
 * cover fragment per issue. Holder creation, binding, view types and the loading footer are
 * forwarded to a PaginationController, which is given this adapter twice. All reads go by position
 * into one shared issue list. appendItems and showArchive replace that list, clear pads it with a
 * null entry, removeAt shrinks it and updateTag marks entries as archived. A click on a row builds
 * a controller from the view factory and routes by which child view was tapped. showItems needs
 * the transaction store set through IssueCollectionAdapterBinder first.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.archive4.AdapterBridge;
import app.archive4.ArchiveView;
import app.archive4.ItemAdapterDelegate;
import app.archive4.ItemListener;
import app.fragments.BaseIssueAdapter;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.cydenex.template.CydenexViewFactory;
import app.home3.IssuePresenter2;
import app.issue.PurchaseType;
import app.archive2.IssueStatusManager;
import app.archive2.PurchaseStateResolver;
import app.telemetry.StringUtils;

import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.tecnichenuove.elettro.R;

import logging.Logger;
import panels.sync.ViewActionListener;
import navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for an issue collection
 */
public class IssueCollectionAdapter extends BaseIssueAdapter
        implements ItemAdapterDelegate, ArchiveView {

    /**
     * Raw list of IssueModel entries that may hold null placeholders added by clear; appendItems
     * can swap in the caller's own list, or null, which getItemCount treats as empty.
     */
    private List issues = new ArrayList();
    private int collectionId;
    private boolean isTablet;
    private Navigator navigator;
    private FragmentActivity activity;
    private final AppConfiguration settings;
    private AdapterBridge delegate;
    /**
     * Package-private so IssueCollectionAdapterBinder can assign them; both stay null until it
     * does, and showItems dereferences userSession.
     */
    IssueStatusManager downloadManager;
    TransactionStore userSession;
    private IssuePresenter2 pricing;
    private CydenexViewFactory viewFactory;

    public IssueCollectionAdapter(FragmentActivity activity, Navigator navigator,
                           boolean isTablet, AppConfiguration settingsIn,
                           int collectionId,
                                  RecyclerView recyclerView,
                                  CydenexViewFactory viewFactory,
                           IssuePresenter2 model) {
        super(activity.getSupportFragmentManager());
        this.settings = settingsIn;
        this.collectionId = collectionId;
        this.viewFactory = viewFactory;
        this.isTablet = isTablet;
        this.activity = activity;
        this.navigator = navigator;
        this.pricing = model;
        // Every field is assigned before this adapter is passed out here and to the controller
        // below, so anything they read from it is already set.
        NavigationHub.routeIssueCollectionAdapter(this);
        this.delegate = new PaginationController(
                activity, recyclerView, this, this);
    }

    /**
     * Returns the archived issues of this adapter that are not in the given list
     */
    private List filterArchived(List incomingIssues) {
        // Example: held [A archived, B archived, C not archived] with incoming [B] gives [A]; C is
        // skipped by its state and B because it matches an incoming item by equals. Null entries
        // on either side are ignored, and the scan costs held size times incoming size.
        List result = new ArrayList();

        for (IssueModel issue : (List<IssueModel>) issues) {
            if ((issue != null) && (issue.getDownloadState().equals(PurchaseType.ARCHIVED))) {
                boolean isIn = false;

                for (PPIssue target : (List<PPIssue>) incomingIssues) {
                    if ((target != null) && (issue.equals(target))) {
                        isIn = true;
                        break;
                    }
                }

                if (!isIn) {
                    result.add(issue);
                }
            }
        }
        return result;
    }

    /**
     * Routes a tap by identity. The tapped view is compared with the row's cover image, price,
     * action button and contents button in that order, calling bindDate, bindByline, bindActions
     * or bindTitle; anything else, including the row view itself, goes to bindFooter. A null view
     * or controller is ignored.
     */
    private static void dispatchItemClick(ViewActionListener controller,
                                  RecyclerView.ViewHolder holder,
                                  View v) {
        if (v == null) { return; }
        if (controller == null) { return; }
        boolean matches = v.equals(holder.itemView.findViewById(R.id.issue_list_element_cover_image));
        if (matches) {
            controller.bindDate(v);
        } else {
            boolean valid = v.equals(holder.itemView.findViewById(R.id.issue_list_element_price));
            if (valid) {
                controller.bindByline(v);
            } else {
                    boolean hasChar = v.equals(holder.itemView.findViewById(R.id.issue_list_action_button));
                    if (hasChar) {
                        controller.bindActions(v);
                    } else if (v.equals(holder.itemView.findViewById(R.id.issue_list_element_toc_button))) {
                        controller.bindTitle(v);
            } else {
                    controller.bindFooter(v);
            }
        }}
    }

    @Override
    public Fragment createFragment(int position, Fragment.SavedState saveState) {
        // Spacing is looked up per collection and passed as the fragment's size argument.
        int size = viewFactory.getItemSpacing(collectionId);
        Fragment fragment = null;


        // A null placeholder at this position yields no fragment, and no saved state is applied.
        if (issues.get(position) != null) {
            IssueModel issue = (IssueModel) issues.get(position);

            // The preview flag is true only when previews are enabled in settings and the issue is
            // featured.
            fragment = CoverFlowIssueFragment.newInstance(size,
                    issue.getCoverUri().toString(), issue,
                    settings.isIssuePreviewEnabled() && issue.isFeatured());
            fragment.setInitialSavedState(saveState);
        }
        return fragment;
    }

    @Override
    public BaseViewHolder createDelegateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView's onCreateViewHolder reaches the delegate through here, as onBindViewHolder
        // does through bindViewHolder.
        return delegate.createHolderFactory(parent, viewType);
    }

    @Override
    public void destroyItem(int position, Fragment fragment) {
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @Override
    public void updateTag(String serviceId, String publicationId) {
        // Matches on two keys: serviceId against the item's publication id and publicationId
        // against its issue id. Every matching non-null entry becomes ARCHIVED, and the list is
        // redrawn even when it is null.
        if (null != issues) {
            for (int index = 0; index < issues.size(); index++) {
                IssueModel item = ((IssueModel) issues.get(index));
                if ((item != null) &&
                        (StringUtils.areEqual(item.getPublicationId(), serviceId)) &&
                        (StringUtils.areEqual(item.getIssueId(), publicationId))) {
                    item.setDownloadState(PurchaseType.ARCHIVED);
                }
            }
        } else {
            Logger.log("onIssueDownloaded() - issueCollection null");
        }
        notifyDataSetChanged();
    }

    // Appends a null placeholder item
    @Override
    public void clear() {
        if (issues != null) {
            issues.add(null);
        }
    }

    @Override
    public void setListener(ItemListener listener) {
        delegate.setLoadMoreListener(listener);
    }

    @Override
    public void removeAt(int position) {
        issues.remove(position);
    }

    @Override
    public void refresh() {
        // refresh and release only show and hide the delegate's loading footer; they do not touch
        // the issue list.
        delegate.showLoadingFooter();
    }

    @Override
    public BaseViewHolder createAdapterFactory(LayoutInflater inflater, ViewGroup parent) {
        // super is called so the base class builds the holder; this class's own override would
        // hand the call back to the delegate.
        return super.createDelegateViewHolder(parent, 0);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        IssueModel issue = (IssueModel) issues.get(position);
        holder.itemView.setTag(issue);
        // A new controller is built on every bind, so a recycled holder's clicks act on the issue
        // it now shows.
        ViewActionListener controller = viewFactory.createDetailView(collectionId,
                activity, issue, navigator, pricing);
        // One listener serves the row and its four children; dispatchItemClick tells them apart by
        // the view it receives.
        View.OnClickListener listener = (v) ->
                dispatchItemClick(controller, holder, v);
        holder.itemView.setOnClickListener(listener);
        // The row's fragment view, which holds these children, is added only once the holder is
        // attached, so the child listeners are set after that.
        holder.itemView.post(() -> {
            for (int id : new int[] {R.id.issue_list_element_cover_image, R.id.issue_list_element_price,
                    R.id.issue_list_action_button, R.id.issue_list_element_toc_button}) {
                View child = holder.itemView.findViewById(id);
                if (child != null) { child.setOnClickListener(listener); }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (issues == null) ? 0 : issues.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public void updateSelection(String serviceId, String publicationId) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showItems(List incomingIssues) {
        // Keeps the archived issues already shown that the incoming result lacks. It then hands
        // the current list, those leftovers and the user's purchased transactions to the resolver
        // before redrawing.
        List selected = filterArchived(incomingIssues);

        PurchaseStateResolver identityUtil =
                new PurchaseStateResolver(settings,
                        new PurchasedTransactionList(
                                userSession.getPurchasedTransactions()));
        identityUtil.refresh(issues, selected);
        notifyDataSetChanged();
    }

    @Override
    public void showArchive(List archivedIssues) {
        appendItems(archivedIssues);
    }

    @Override
    public void appendItems(List newIssues) {
        // Replaces the list rather than adding to it, and keeps the caller's list itself, so clear
        // and removeAt later change that same list.
        this.issues = newIssues;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public Object getItem2(int position) {
        return issues.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDelegateViewHolder(parent, viewType);
    }

    @Override
    public void release() {
        delegate.hideLoadingFooter();
    }
}
