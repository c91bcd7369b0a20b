/*
 * Copies seven views of MyIssuesFragment from a root view into its fields, and on unbind clears
 * them. Every lookup here uses the required variants, so a layout missing any of these ids makes
 * construction throw instead of leaving a field null. The typed lookups also fail when a view is
 * not of the expected class.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class MyIssuesFragment_ViewBinding implements Unbinder {
  private MyIssuesFragment target;

  @UiThread
  public MyIssuesFragment_ViewBinding(MyIssuesFragment target, View source) {
    this.target = target;

    target.goBackView = Utils.findRequiredView(source, R.id.goBackView, "field 'goBackView'");
    target.issueListView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_list_view, "field 'issueListView'", RecyclerView.class);
    // The progress bar id comes from a library's R class rather than the app's own, so the layout
    // must use that id.
    target.progressView = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'progressView'", ProgressBar.class);
    target.noIssuesView = Utils.findRequiredViewAsType(source, R.id.no_item_in_list, "field 'noIssuesView'", PPTextView.class);
    target.sortLayoutView = Utils.findRequiredView(source, R.id.sortLayoutView, "field 'sortLayoutView'");
    target.sortTextView = Utils.findRequiredViewAsType(source, R.id.currentSortTextView, "field 'sortTextView'", PPTextView.class);
    target.sortSpinner = Utils.findRequiredViewAsType(source, R.id.sortSpinner, "field 'sortSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    MyIssuesFragment target = this.target;
    // Unbinding twice throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is released before its fields are nulled.
    this.target = null;

    target.goBackView = null;
    target.issueListView = null;
    target.progressView = null;
    target.noIssuesView = null;
    target.sortLayoutView = null;
    target.sortTextView = null;
    target.sortSpinner = null;
  }
}
