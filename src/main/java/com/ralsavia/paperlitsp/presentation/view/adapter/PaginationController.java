/*
 * Adds paging and a loading-footer row to an issue list adapter. A scroll listener attached in the
 * constructor watches the last visible item. When forward scrolling comes within prefetchThreshold
 * items of the end, it sets loading and notifies the load-more listener, once per loading cycle.
 * The footer is an entry appended by callbacks.clear() in showLoadingFooter (a null in
 * IssueListAdapter) and removed by hideLoadingFooter, which also clears loading so the next page
 * can be requested. getItemViewType decides whether callbacks build and bind a row or a plain
 * progress holder is used.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.tecnichenuove.elettro.R;

import app.archive4.AdapterBridge;
import app.archive4.ItemAdapterDelegate;
import app.archive4.ItemListener;
import app.fragments.BaseIssueAdapter;

class PaginationController implements AdapterBridge {

    /*
     * Value that defines how much before the end of the current data we must
     * start to load more data
     */
    private int prefetchThreshold = 5;

    /* Flag the defines if we already started loading more data */
    private boolean loading;

    /**
     * Adapter position of the last visible row, or -1 when the layout manager is not a
     * LinearLayoutManager.
     */
    private int lastVisiblePosition;

    /* caches the current data count */
    private int itemCount;

    /**
     * Index of the footer entry added by showLoadingFooter; 0 means there is no footer to remove.
     */
    private int loadingPosition;

    private final LayoutInflater inflater;

    /**
     * In IssueListAdapter this is the same object as callbacks. It is used for item counts and
     * change notifications.
     */
    private RecyclerView.Adapter adapter;

    private RecyclerView recyclerView;

    private ItemAdapterDelegate callbacks;

    private ItemListener loadMoreListener;

    PaginationController(Context context, RecyclerView recyclerView, ItemAdapterDelegate callbacks, RecyclerView.Adapter adapter) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
        attachScrollListener(recyclerView);
    }

    /**
     * Field initialisers run before the constructor body, so attachScrollListener registers a
     * non-null listener.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // An AsymmetricRecyclerView lowers the threshold to 1 on its first scroll, and it
            // never returns to 5.
            if (getRecyclerView(PaginationController.this) instanceof AsymmetricRecyclerView) {
                setPrefetchThreshold(PaginationController.this, 1);
            }
            RecyclerView.LayoutManager gridLayoutManager = getRecyclerView(PaginationController.this).getLayoutManager();

            setItemCount(PaginationController.this, gridLayoutManager.getItemCount());
            setLastVisiblePosition(PaginationController.this, computeLastVisiblePosition(PaginationController.this, gridLayoutManager));

            // Example with threshold 5 and 20 items: last visible 15 gives 20 <= 20 and loads,
            // while last visible 14 gives 20 <= 19 and does not. With a non-linear layout manager
            // the last position is -1, so a load fires only while the list has 4 items or fewer.
            if (shouldLoadMore(PaginationController.this, dx, dy) && !isLoading(PaginationController.this) &&
                    getItemCountCached(PaginationController.this) <= (getLastVisiblePosition(PaginationController.this) + getPrefetchThreshold(PaginationController.this))) {
                // loading is set even when no listener is registered, and only hideLoadingFooter
                // resets it, so further requests wait until that runs.
                setLoading(PaginationController.this, true);

                if (getLoadMoreListener(PaginationController.this) != null) {
                    getLoadMoreListener(PaginationController.this).onChanged();
                }
            }
        }
    };

    static int getLastVisiblePosition(PaginationController controller) {
        return controller.lastVisiblePosition;
    }

    static boolean isLoading(PaginationController controller) {
        return controller.loading;
    }

    static RecyclerView getRecyclerView(PaginationController controller) {
        return controller.recyclerView;
    }

    static ItemListener getLoadMoreListener(PaginationController controller) {
        return controller.loadMoreListener;
    }

    static int getItemCountCached(PaginationController controller) {
        return controller.itemCount;
    }

    static int getPrefetchThreshold(PaginationController controller) {
        return controller.prefetchThreshold;
    }

    static void setLastVisiblePosition(PaginationController controller, int lastVisiblePosition) {
        controller.lastVisiblePosition = lastVisiblePosition;
    }

    static void setLoading(PaginationController controller, boolean loading) {
        controller.loading = loading;
    }

    static void setItemCount(PaginationController controller, int count) {
        controller.itemCount = count;
    }

    static void setPrefetchThreshold(PaginationController controller, int prefetchThreshold) {
        controller.prefetchThreshold = prefetchThreshold;
    }

    static int computeLastVisiblePosition(PaginationController controller, RecyclerView.LayoutManager manager) {
        return controller.findLastVisibleItem(manager);
    }

    static boolean shouldLoadMore(PaginationController controller, int dx, int dy) {
        return controller.isScrollingDown(dx, dy);
    }

    /*
     * try to work with different types of layout manager
     */
    private int findLastVisibleItem(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so grids are covered; any other manager
        // yields -1.
        int lastVisiblePosition = -1;

        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        return lastVisiblePosition;
    }

    private boolean isScrollingDown(int dx, int dy) {
        // Any positive horizontal or vertical delta counts as scrolling toward the end; zero or
        // backward movement never triggers a load.
        return dy > 0 || dx > 0;
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLoadMoreListener(ItemListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showLoadingFooter() {
        // callbacks.clear() appends the footer entry, so its index is the new count minus one: 10
        // items become 11 and loadingPosition is 10. An AsymmetricRecyclerView gets no footer.
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            callbacks.clear();
            loadingPosition = (adapter.getItemCount() - 1);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseIssueAdapter.BaseViewHolder createHolderFactory(ViewGroup parent, int viewType) {
        BaseIssueAdapter.BaseViewHolder holder;

        // Types 1 and 2 come from callbacks; any other type gets the progress layout, wrapped by
        // the adapter cast to BaseIssueAdapter.
        if (viewType == 1 || viewType == 2) {
            holder = callbacks.createAdapterFactory(inflater, parent);
        } else {
            View itemView = inflater.inflate(R.layout.adapter_progress, parent, false);

            holder = ((BaseIssueAdapter) adapter).createViewHolder(itemView);
        }

        return holder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        // 2 for the first position, 1 for an item, 0 for the progress row
        int itemViewType;
        // Position 0 is typed 2 without looking at the item, so an entry there is never shown as a
        // progress row.
        if (position == 0) {
            itemViewType = 2;
        } else {
            itemViewType = callbacks.getItem2(position) != null ? 1 : 0;
        }
        return itemViewType;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind.
        if (holder instanceof ProgressViewHolder) {
            return;
        }
        callbacks.bindHolder(holder, position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1 || viewType == 2) {
            holder = callbacks.createHolder(inflater, parent, viewType);
        } else { // viewholder item progress
            View itemView = inflater.inflate(R.layout.adapter_progress, parent, false);
            holder = new ProgressViewHolder(itemView);
        }

        return holder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideLoadingFooter() {
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            // Only indices 1 to count-1 are removed, and removeAt itself leaves non-null entries
            // alone. loadingPosition returns to 0 in every non-asymmetric case.
            if (loadingPosition > 0 && loadingPosition < adapter.getItemCount()) {
                callbacks.removeAt(loadingPosition);
                adapter.notifyDataSetChanged();
            }
            loadingPosition = 0;
        }
        // Cleared for every recycler type, which re-arms the scroll trigger.
        loading = false;
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
