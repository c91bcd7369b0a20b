/*
 * Shows issue search results as rows of cover, name, rank text and an action button; tapping the
 * button opens that issue through IssueActions. The list comes from setIssues, which stores the
 * caller's list without notifying, and each bind reads it by position.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.home3.IssueActions;

import com.ralsavia.paperlitsp.model.SearchIssueModel;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import java.util.List;

/**
 * List adapter for issue search results
 */
public class SearchIssueListAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private FragmentActivity activity;
    private List issues;
    private IssueActions issueOpener;

    public SearchIssueListAdapter(FragmentActivity activity, IssueActions issueOpener) {
        this.activity = activity;
        this.issueOpener = issueOpener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void handleActionClick(SearchIssueModel item, View v) {
        issueOpener.openIssue(activity, item);
    }

    @Override
    public SearchIssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchIssueViewHolder holder;

        // The row is inflated against the parent but not attached, leaving RecyclerView to add it.
        View itemView = inflater.inflate(R.layout.issue_search_list_element, parent, false);
        holder = new SearchIssueViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchIssueViewHolder holder = (SearchIssueViewHolder)viewHolder;

        bindIssue(holder, position);
    }

    public void bindIssue(SearchIssueViewHolder holder, int index) {
        SearchIssueModel model = (SearchIssueModel) issues.get(index);
        holder.bind(model);
        holder.itemView.setTag(model);

        // The listener is set again on every bind so a recycled row opens the model it now shows;
        // the clicked view itself is not used.
        holder.actionButtonView.setOnClickListener(view -> handleActionClick(model, view));
    }

    @Override
    public int getItemCount() {
        // Before setIssues is called the list is null and the adapter reports no rows.
        return (issues != null) ? issues.size() : 0;
    }

    public void setIssues(List models) {
        // No notifyDataSetChanged here; rows reflect the new list only after a later notify or
        // rebind.
        this.issues = models;
    }

    public class SearchIssueViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.issue_list_element_cover_image)
        CachedApiUrlImageView coverImageView;
        @BindView(R.id.issue_list_element_issue_name)
        PPTextView issueNameTextView;
        @BindView(R.id.issue_list_element_description)
        PPTextView elementDescriptionTextView;
        @BindView(R.id.issue_list_element_price)
        ProductPriceTextView actionButtonView;

        public SearchIssueViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the four annotated fields from itemView; a missing view makes this
            // throw.
            ButterKnife.bind(this, itemView);
        }

        public void bind(SearchIssueModel searchIssueModel) {
            // The name line shows the publication URL. The description inserts the search rank,
            // turned into a string, into the activity's search results format string.
            issueNameTextView.setText(searchIssueModel.getPublicationUrl());
            elementDescriptionTextView.setText(String.format(activity.getString(R.string.sp_search_results), String.valueOf(searchIssueModel.getSearchRank())));

            coverImageView.setImageURI(searchIssueModel.getCoverUri());

            // The button receives the model and is passed itself as its second argument.
            actionButtonView.bindIssue(searchIssueModel, actionButtonView);
        }
    }
}
