package app.archive4;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.BaseIssueAdapter;

/**
 * Adapter callbacks of the pagination delegate: view types and holders, the load-more listener and
 * the loading footer shown while the next page loads.
 */
public interface AdapterBridge {
    void setLoadMoreListener(ItemListener listener);

    void showLoadingFooter();

    void hideLoadingFooter();

    int getItemViewType(int i);

    BaseIssueAdapter.BaseViewHolder createHolderFactory(ViewGroup parent, int type);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
