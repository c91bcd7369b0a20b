/*
 * Binds FavoriteIssue entries, wrapped in SearchPublicationsAdapterHolder items, to thumbnail
 * holders whose layout and per-issue actions come from an IssueListFactory. Each bind makes a
 * SelectableBase for the row and registers it with an IssueList controller owned by this adapter;
 * selection flags live on the items. Row views are tagged publicationId/issueId so that updateTags
 * can highlight the holder showing one issue. The item list is held by reference, not copied.
 */
package app.archive4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.adapter.ThumbnailViewHolder;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.tecnichenuove.elettro.R;

import app.feed.BookmarksFragment2;
import app.feed.SearchPublicationsAdapterHolder;
import app.feed.IssueListFactory;

import favorites.FavoriteIssue;

import layout.LayoutManagerProvider;

import app.images.BitmapLoader;

import app.telemetry.StringUtils;

import selection.SelectableIssue;

import app.selection.SelectableBase;

import panels.sync.IssueList;
import panels.sync.PanelController;
import panels.sync.ViewActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IssueCardAdapter extends RecyclerView.Adapter {
    /**
     * This is the same list object the caller passed in or set later, so changes made through
     * either side are shared.
     */
    private CopyOnWriteArrayList items;
    private FragmentActivity activity;
    private IssueListFactory viewFactory;
    private LayoutManagerProvider itemFactory;
    private boolean selectable;

    private int dkgrayColor;
    private Drawable checkIcon;
    private BookmarksFragment2 host;

    private IssueList selectionController;

    /**
     * Every holder created, read by updateTags; nothing here removes them.
     */
    private List holders;

    public IssueCardAdapter(BookmarksFragment2 host,
                            LayoutManagerProvider itemFactory,
                            CopyOnWriteArrayList data,
                            IssueListFactory factory,
                            boolean selectable,
                            FragmentActivity activity) {
        this.host = host;
        this.itemFactory = itemFactory;
        this.items = data;
        this.viewFactory = factory;
        this.selectable = selectable;

        // The check image is read from an assets folder under the home folder path, not from app
        // resources.
        String filename = String.format("%s/assets/check.png", FileUtils.getHomeFolderPath());
        BitmapLoader loader = new BitmapLoader(host.getResources(), host.getActivity().getAssets());

        checkIcon = loader.loadFile(filename,24);
        // One selection controller per adapter, bound to the host fragment.
        selectionController = new IssueList(host);

        holders = new ArrayList();

        Context context = host.getContext();

        dkgrayColor = ViewThemeUtils.getResourceColor(context, R.color.dkgray);

        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        SPViewHolder holder = (ThumbnailViewHolder)viewHolder;
        SearchPublicationsAdapterHolder item = (SearchPublicationsAdapterHolder) items.get(index);
        // A fresh selectable is made on each bind and registered at the row index.
        SelectableBase sel = new SelectableBase(holder, host, item);

        selectionController.addItem(sel, index);

        // The factory binds the issue to the holder and returns the listener the holder then
        // receives.
        ViewActionListener listener = viewFactory.bindIssue(
                    viewHolder,
                    (FavoriteIssue) item.getData());

        holder.bindItem(item,
                    index,
                    selectable,
                    sel,
                    listener,
                    activity);

        // The tag format matches the string built in updateTags.
        holder.itemView.setTag(((FavoriteIssue) item.getData()).getPublicationId() + "/" + ((FavoriteIssue) item.getData()).getIssueId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The layout resource passed to inflate is the value viewFactory.getItemCount() returns.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewFactory.getItemCount(), parent, false);
        RecyclerView.ViewHolder holder = viewFactory.createViewHolder(view);

        // The cast requires the factory to return a ThumbnailViewHolder; anything else throws
        // ClassCastException.
        holders.add((ThumbnailViewHolder)holder);
        return holder;
    }

    public CopyOnWriteArrayList getSelectedItems() {
        CopyOnWriteArrayList selected = new CopyOnWriteArrayList();

        // Returns the selected wrappers themselves, in list order.
        for (SelectableIssue item : (CopyOnWriteArrayList<SearchPublicationsAdapterHolder>)items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }

        return selected;
    }

    public int getSelectedCount() {
        int count = 0;

        for (SelectableIssue item : (CopyOnWriteArrayList<SearchPublicationsAdapterHolder>)items) {
            if (item != null) {
                if (item.isSelected()) {
                    count++;
                }
            }
        }

        return count;
    }

    public void updateTags(String publicationId, String issueId) {
        // For example, publication p1 and issue 7 give p1/7; each holder whose panel tag equals it
        // is highlighted, and every other holder is cleared.
        String tag = publicationId + "/" + issueId;

        for (PanelController holder : (List<PanelController>)holders) {
            holder.setHighlighted(StringUtils.areEqual(holder.getPanelView().getTag().toString(), tag));
        }   
    }

    public void clearSelection() {
        // Only the controller is refreshed; no rows are redrawn here.
        selectionController.refreshItems();
    }

    public int toggleSelectAll() {
        // Selects all unless every item is already selected, in which case it deselects all; an
        // empty list gives 0 == 0 and so a deselect.
        boolean select = (getSelectedCount() == items.size()) ? false : true;

        for (SearchPublicationsAdapterHolder item : (CopyOnWriteArrayList<SearchPublicationsAdapterHolder>)items) {
            item.setSelected(select);
        }

        // Returns the controller's result rather than a count of items.
        return selectionController.setItemsSelected(select);
    }

    public void setItems(CopyOnWriteArrayList items) {
        // No notification is sent, so bound rows keep their old data until a notify.
        this.items = items;
    }
}
