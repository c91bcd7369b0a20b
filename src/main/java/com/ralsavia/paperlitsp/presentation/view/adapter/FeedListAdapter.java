/*
 * Shows feed Article items as rows with a thumbnail, title, description, author and date, where
 * the first item gets its own larger layout. RecyclerView's view-type, create and bind callbacks
 * go to a PaginationController that receives this adapter as both ItemAdapterDelegate and
 * ArchiveBaseView. createHolder and bindHolder do the actual work. Row sizes depend on the display
 * size and on whether the RecyclerView is an AsymmetricRecyclerView. getItem supplies span sizes
 * per position. Clicks are passed to a HomeView as a page position.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricItem;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.archive4.AdapterBridge;
import app.archive4.ArchiveBaseView;
import app.archive4.ItemAdapterDelegate;
import app.archive4.ItemListener;
import app.fragments.BaseIssueAdapter;
import item.BaseItemAdapter;
import app.catalog.Article;
import app.home2.UiHelper;
import app.cydenex.template.HomeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedListAdapter extends BaseItemAdapter implements ItemAdapterDelegate, ArchiveBaseView {

    private Context context;
    /**
     * Only checked for its type in createHolder. It is null when the one-argument constructor is
     * used, and a null value counts as not asymmetric.
     */
    private RecyclerView recyclerView;
    private HomeView clickListener;

    private List items;
    private AdapterBridge delegate;

    /**
     * Sets only context. items, recyclerView, clickListener and delegate stay null, so the
     * delegate-forwarding methods and clicks need the three-argument constructor.
     */
    public FeedListAdapter(Context context) {
        this.context = context;
    }

    private void bindThumb(Article post, FeedViewHolder holder) {
        holder.feedThumb.setImageURI(post.getParts());
    }

    private void bindTitleAndDescription(Article post, FeedViewHolder holder) {
        holder.feedTitle.setText(post.getVariantParts());
        holder.feedDescription.setText(post.getDescription());
    }

    private int getLayoutResource(boolean isfirstItem) {
        return isfirstItem ? R.layout.feed_list_first_item : R.layout.feed_list_item;
    }

    /**
     * Worked example on a 1080x1920 display. A first item in an asymmetric view is 540x960, and a
     * first item otherwise is MATCH_PARENT wide and 640 high. Other items in an asymmetric view
     * are 360x640. Other items otherwise get null, so the inflated layout's own params stay.
     */
    private RecyclerView.LayoutParams createLayoutParams(DisplayMetrics metrics, boolean isFirstItem, boolean isAsymmetric) {
        return (isFirstItem) ?
                (isAsymmetric ? new RecyclerView.LayoutParams(metrics.widthPixels / 2, metrics.heightPixels / 2) :
                        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, metrics.heightPixels / 3)) :
                (isAsymmetric ? new RecyclerView.LayoutParams(metrics.widthPixels / 3, metrics.heightPixels / 3) : null);
    }

    private void bindAuthor(Article post, FeedViewHolder holder) {
        final PPTextView feedAuthor = holder.feedAuthor;
        // Visibility is set in both branches because holders are recycled. Otherwise a row could
        // keep the previous item's author state.
        if (post.getIssueId() != null) {
            // The issue id is inserted into the feed_author format string from resources.
            feedAuthor.setText(String.format(context.getString(R.string.feed_author), post.getIssueId()));
            feedAuthor.setVisibility(View.VISIBLE);
        } else {
            feedAuthor.setVisibility(View.GONE);
        }
    }

    private void setClickListener(final int position, FeedViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, and it changes only when the row is
                // bound again.
                clickListener.showPage(position);
            }
        });
    }

    private void bindDate(Article post, FeedViewHolder holder) {
        final PPTextView feedDate = holder.feedDate;
        final Date date = PPUtilities.parseDate(post.getMetadataUrl());
        // When there is no date, the date view is hidden.
        if (date != null) {
            feedDate.setText(UiHelper.formatDate(context, date));
            feedDate.setVisibility(View.VISIBLE);
        } else {
            feedDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(ItemListener itemListener) {
        delegate.setLoadMoreListener(itemListener);
    }

    @Override
    public void removeAt(int position) {
        items.remove(position);
    }

    @Override
    public void refresh() {
        delegate.showLoadingFooter();
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, final int position) {
        // Elements must be Article instances, or the cast throws.
        Article post = (Article) items.get(position);
        FeedViewHolder feedholder = (FeedViewHolder) holder;
        bindTitleAndDescription(post, feedholder);
        bindAuthor(post, feedholder);
        bindDate(post, feedholder);
        bindThumb(post, feedholder);
        // The click handler is replaced on each bind, so it carries the current position.
        setClickListener(position, feedholder);
    }

    @Override
    public AsymmetricItem getItem(final int position) {
        // Returns a new span descriptor on each call. Position 0 spans 2 columns and 2 rows, and
        // every other position spans 1 by 1.
        return new AsymmetricItem() {
            @Override
            public int getColumnSpan() {
                return (position == 0) ? 2 : 1;
            }

            @Override
            public int getRowSpan() {
                return (position == 0) ? 2 : 1;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        };
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int i) {
        return delegate.getItemViewType(i);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The display metrics give the full screen size in pixels, which createLayoutParams
        // divides to size the row.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // View type 2, as reported by the controller, selects the first-item layout and its larger
        // size.
        final boolean isFirstItem = (viewType == 2);
        final boolean isAsymmetric = (recyclerView instanceof AsymmetricRecyclerView);
        final View feedListElement = inflater.inflate(getLayoutResource(isFirstItem), parent, false);
        final RecyclerView.LayoutParams params = createLayoutParams(metrics, isFirstItem, isAsymmetric);
        // A null result means the row keeps the layout params inflated from XML against parent.
        if (params != null) {
            feedListElement.setLayoutParams(params);
        }
        return new FeedViewHolder(feedListElement);
    }

    @Override
    public Object getItem2(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        delegate.onBindViewHolder(viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return delegate.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void release() {
        delegate.hideLoadingFooter();
    }

    @Override
    public void clear() {
        items.add(null);
    }

    @Override
    public BaseIssueAdapter.BaseViewHolder createAdapterFactory(LayoutInflater layoutInflater, ViewGroup parent) {
        return null;
    }

    /**
     * Replaces the list reference. getItemCount and every bind read this list directly.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Static, so holders keep no reference to the adapter. The view fields are filled by
     * ButterKnife.bind.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.feed_thumb)
        CachedUrlImageView feedThumb;
        @BindView(R.id.feed_title)
        PPTextView feedTitle;
        @BindView(R.id.feed_description)
        PPTextView feedDescription;
        @BindView(R.id.feed_author)
        PPTextView feedAuthor;
        @BindView(R.id.feed_date)
        PPTextView feedDate;

        public FeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Full setup. It starts with an empty list, so getItemCount returns 0 before setItems, and it
     * creates the controller that the forwarding methods need.
     */
    public FeedListAdapter(Context context, RecyclerView rv, HomeView clickListener) {
        this(context);
        this.items = new ArrayList();
        this.recyclerView = rv;
        this.clickListener = clickListener;
        delegate = new PaginationController(context, rv, this, this);
    }
}
