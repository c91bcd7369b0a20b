package app.archive4;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.BaseIssueAdapter;

/**
 * Adapter callbacks, shared with the archive view lifecycle, so a view can serve as its own
 * adapter.
 */
public interface AdapterBridge extends ArchiveBaseView {
    int getItemViewType(int i);

    BaseIssueAdapter.BaseViewHolder createHolderFactory(ViewGroup parent, int type);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);
}
