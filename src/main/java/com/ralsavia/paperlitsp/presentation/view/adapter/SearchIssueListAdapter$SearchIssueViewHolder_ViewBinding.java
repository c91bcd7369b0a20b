/*
 * Fills the four view fields of a search result holder from its row layout and nulls them in
 * unbind, which may run once. Every lookup here is required, so a layout missing any of the ids,
 * or holding a view of another type, makes construction throw IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class SearchIssueListAdapter$SearchIssueViewHolder_ViewBinding implements Unbinder {
  private SearchIssueListAdapter.SearchIssueViewHolder target;

  @UiThread
  public SearchIssueListAdapter$SearchIssueViewHolder_ViewBinding(SearchIssueListAdapter.SearchIssueViewHolder target,
      View source) {
    this.target = target;

    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    target.issueNameTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.elementDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_description, "field 'elementDescriptionTextView'", PPTextView.class);
    // The holder's actionButtonView is the price view of the layout, looked up as a
    // ProductPriceTextView.
    target.actionButtonView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_price, "field 'actionButtonView'", ProductPriceTextView.class);
  }

  @Override
  public void unbind() {
    SearchIssueListAdapter.SearchIssueViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw.
    this.target = null;

    target.coverImageView = null;
    target.issueNameTextView = null;
    target.elementDescriptionTextView = null;
    target.actionButtonView = null;
  }
}
