/*
 * RecyclerView adapter for archived issues. It keeps its own copy of the item list and inflates
 * archive_item rows through the ArchiveAdapter factory. Each row is bound with a fresh
 * ClickSelectable, which is registered with the IssueSyncList controller. Selection flags live on
 * each ArchiveItem, so bulk selection updates the items and the controller together, and the
 * counts read the items. Every created holder is kept until releaseHolders. insertItem places an
 * item before the first entry with a smaller getPublishedOn string and skips equal keys.
 */
package app.archive4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.adapter.SPArchivedViewHolder;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveAdapter;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.tecnichenuove.elettro.R;

import selection.ArchiveItem;
import selection.SelectableIssue;

import panels.sync.IssueSyncList;
import panels.sync.ViewActionListener;

import app.selection.ClickSelectable;
import app.selection.SelectableBase;

import java.util.ArrayList;
import java.util.List;

public class ArchiveIssueAdapter extends RecyclerView.Adapter {
    private boolean selectable;

    /**
     * Private copy of the list passed in, so later changes to the caller's list are not seen here;
     * each entry is cast to ArchiveItem wherever it is read.
     */
    protected List items;
    /**
     * Every holder made by onCreateViewHolder, in creation order; it only shrinks in
     * releaseHolders.
     */
    protected List holders;

    private IssueSyncList selectionController;
    private ArchiveFragment fragment;
    private ArchiveAdapter holderFactory;

    public ArchiveIssueAdapter(ArchiveFragment fragment,
                               List items,
                               ArchiveAdapter factory,
                               boolean selectable,
                               IssueSyncList syncList) {
        this.fragment = fragment;

        this.items = new ArrayList(items.size());
        this.items.addAll(items);

        this.holderFactory = factory;
        this.selectable = selectable;
        this.selectionController = syncList;
        this.holders = new ArrayList();
    }

    /**
     * Returns -1 when an equal sort key is present, so duplicates are rejected. Otherwise returns
     * the first index whose key is smaller, e.g. inserting "b" into ["c","a"] gives 1. If every
     * key is greater, the result is the end of the list, so the new item lands after the
     * final element.
     */
    private int findInsertIndex(ArchiveItem archiveItem) {
        int position = 0;

        if (items != null && items.size() > 0) {
            int lastPosition = 0;
            // Keys are compared as plain strings, so the order is lexical, not a parsed date
            // order.
            String toInsert = ((PPArchivedIssue) archiveItem.getData()).getPublishedOn();

            for (int i = 0; i < items.size(); i++) {
                PPArchivedIssue item = (PPArchivedIssue) (((ArchiveItem)items.get(i)).getData());

                if (toInsert.compareTo(item.getPublishedOn()) == 0) {
                    return -1;
                }

                if (toInsert.compareTo(item.getPublishedOn()) > 0) {
                    return i;
                }

                lastPosition = i + 1;
            }

            position = lastPosition;
        }

        return position;
    }

    @Override
    public SPArchivedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_item, parent, false);
        SPArchivedViewHolder holder = holderFactory.createViewHolder((view));

        holders.add(holder);

        return holder;
    }

    public void insertItem(ArchiveItem issue) {
        int pos = findInsertIndex(issue);

        // A -1 from findInsertIndex means an equal key already exists, and the item is dropped;
        // any insert redraws every row rather than one position.
        if (pos >= 0) {
            items.add(pos, issue);
            notifyDataSetChanged();
        }
    }

    public int setAllSelected(boolean select) {
        for (ArchiveItem item : (List<ArchiveItem>)items) {
            item.setSelected(select);
        }

        // Item flags are set first, then the controller updates the selectables it holds; its
        // return value, not a count of items, is passed back.
        int n = selectionController.setItemsSelected(select);

        return n;
    }

    /**
     * Copies the list as the constructor does but sends no change notification, so rows update
     * only on a later notify.
     */
    public void setItems(List items) {
        this.items = new ArrayList(items.size());
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds SPArchivedViewHolder instances.
        SPArchivedViewHolder hld = (SPArchivedViewHolder)holder;

        bindItem(hld, position);
    }

    public void resetSelection() {
        // The controller is refreshed before the full redraw, and the redraw runs bindItem again,
        // which registers new selectables with it.
        selectionController.refreshItems();
        notifyDataSetChanged();
    }

    public void releaseHolders() {
        for (SPArchivedViewHolder hld : (List<SPArchivedViewHolder>)holders) {
            hld.onRecycled();
        }

        holders.clear();
    }

    public ArrayList getSelectedItems() {
        ArrayList selected = new ArrayList();

        for (SelectableIssue item : (List<ArchiveItem>)items) {
            if (item.isSelected()) {
                // Collects the wrapped PPArchivedIssue data, not the ArchiveItem wrappers.
                selected.add((PPArchivedIssue) item.getData());
            }
        }

        return selected;
    }

    public int getSelectedCount() {
        // A null list gives 0, and null entries are skipped below.
        if (items == null) {
            return 0;
        }

        int count = 0;

        for (SelectableIssue item : (List<ArchiveItem>)items) {
            if (item != null) {
                if (item.isSelected()) {
                    count++;
                }
            }
        }

        return count;
    }

    public void enterSelectionMode() {
        selectionController.refreshItems();
    }

    public void bindItem(SPArchivedViewHolder holder, int index) {
        ArchiveItem item = (ArchiveItem) items.get(index);
        // A new selectable is made on every bind and registered at this row index; its state is
        // copied from the item, so the item stays the source of selection state.
        SelectableBase sel = new ClickSelectable(holder, fragment, item);

        selectionController.addItem(sel, index);
        sel.setSelected(item.isSelected());

        ViewActionListener listener = holderFactory.createItemActions(item);

        holder.bindItem(
                item,
                index,
                selectable,
                sel,
                listener,
                fragment.getActivity());

        // The tag is publicationId/issueId, e.g. publication p1 and issue 42 give p1/42.
        holder.itemView.setTag(((PPArchivedIssue)item.getData()).getPublicationId() + "/" + ((PPArchivedIssue)item.getData()).getIssueId());
        holder.setSelected(item.isSelected());
        // Selection controls follow fragment.isReady() as it is at bind time.
        holder.updateSelectionVisibility(fragment.isReady());
    }
}
