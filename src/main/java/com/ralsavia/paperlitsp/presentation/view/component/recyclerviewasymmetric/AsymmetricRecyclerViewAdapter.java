package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import item.BaseItemAdapter;

/**
 * Shows a {@link BaseItemAdapter} in an {@link AsymmetricRecyclerView}: holders, binding, view
 * types and data changes all come from the wrapped adapter, and the spans of each cell from its
 * {@link AsymmetricItem}.
 */
public class AsymmetricRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final AsymmetricRecyclerView recyclerView;
    private final BaseItemAdapter wrappedAdapter;

    public AsymmetricRecyclerViewAdapter(Context context, AsymmetricRecyclerView recyclerView,
                                         BaseItemAdapter wrappedAdapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.wrappedAdapter = wrappedAdapter;
        // Changes announced on the wrapped adapter are passed on, so callers keep notifying it.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** Columns covered by the cell at the position; 1 when the item gives none. */
    public int getColumnSpan(int position) {
        AsymmetricItem item = wrappedAdapter.getItem(position);
        return item != null ? item.getColumnSpan() : 1;
    }

    /** Rows covered by the cell at the position; 1 when the item gives none. */
    public int getRowSpan(int position) {
        AsymmetricItem item = wrappedAdapter.getItem(position);
        return item != null ? item.getRowSpan() : 1;
    }

    public Context getContext() {
        return context;
    }

    public AsymmetricRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }
}
