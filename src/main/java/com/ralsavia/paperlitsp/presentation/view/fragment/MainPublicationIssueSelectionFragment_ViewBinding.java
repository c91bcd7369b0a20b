/*
 * Copies views found in a root view into the fragment's optional view fields and clears them again
 * on unbind. Every lookup except the loader's goes through findOptionalViewAsType, which leaves a
 * field null when its id is absent and checks the type when the id is present. The fragment relies
 * on this, because which of its two list views is non-null decides whether the vertical or paged
 * setup runs.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class MainPublicationIssueSelectionFragment_ViewBinding implements Unbinder {
  private MainPublicationIssueSelectionFragment target;

  @UiThread
  public MainPublicationIssueSelectionFragment_ViewBinding(
      MainPublicationIssueSelectionFragment target, View source) {
    this.target = target;

    // A plain findViewById lookup with no type check, which gives null when the layout has no
    // loader.
    target.issuesLoader = source.findViewById(R.id.issues_list_view_loading_progress);
    target.issueListView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_list_view, "field 'issueListView'", RecyclerView.class);
    target.pagedIssueListView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_list_view_paged, "field 'pagedIssueListView'", RecyclerViewPager.class);
    target.tvNoItemInList = Utils.findOptionalViewAsType(source, R.id.no_item_in_list, "field 'tvNoItemInList'", PPTextView.class);
    target.goBackView = Utils.findOptionalViewAsType(source, R.id.goBackView, "field 'goBackView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MainPublicationIssueSelectionFragment target = this.target;
    // An instance can be unbound only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so the instance no longer holds the fragment even
    // while its fields are being cleared.
    this.target = null;

    target.issuesLoader = null;
    target.issueListView = null;
    target.pagedIssueListView = null;
    target.tvNoItemInList = null;
    target.goBackView = null;
  }
}
