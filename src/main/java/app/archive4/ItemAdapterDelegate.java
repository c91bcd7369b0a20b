/*
 * Declares what an adapter hands off to a delegate: binding and creating holders, reading an item
 * by position, removing one item, and clearing all items.
 */
package app.archive4;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.BaseIssueAdapter;

public interface ItemAdapterDelegate {
    void bindHolder(RecyclerView.ViewHolder holder, int position);

    BaseIssueAdapter.BaseViewHolder createAdapterFactory(LayoutInflater from, ViewGroup parent);

    Object getItem2(int position);

    void removeAt(int position);

    void clear();

    RecyclerView.ViewHolder createHolder(LayoutInflater from, ViewGroup parent, int type);
}
