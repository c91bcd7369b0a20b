/*
 * Fills nine view fields of SPTableOfContentsDialogFragment from its inflated layout and routes
 * action-button clicks to startIssueAction. The fragment's onCreateView builds this binder through
 * ButterKnife.bind. onDestroyView calls unbind after the fragment has removed actionButton from
 * its theme manager. Every ID is required, so a layout missing any of them fails at bind time. The
 * close image only gets its field here; its click handling comes from the fragment's
 * setupCloseButton. Unbinding nulls all nine fields, detaches the one click listener and refuses a
 * second call.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class SPTableOfContentsDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this marks the binder as cleared.
   */
  private SPTableOfContentsDialogFragment fragment;

  /**
   * Only the action button carries a listener from this class, so only it needs to be kept.
   */
  private View boundView;

  @UiThread
  public SPTableOfContentsDialogFragment_ViewBinding(final SPTableOfContentsDialogFragment fragment, View source) {
    this.fragment = fragment;

    fragment.issueCoverImage = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_cover, "field 'issueCoverImage'", ImageView.class);
    fragment.publicationNameTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    fragment.issueNameTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_name, "field 'issueNameTextView'", PPTextView.class);
    fragment.issueDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_issue_description, "field 'issueDescriptionTextView'", PPTextView.class);
    // A single lookup serves both the actionButton field and the click target.
    boundView = Utils.findRequiredView(source, R.id.fragment_issue_table_of_contents_action_button, "field 'actionButton' and method 'startIssueAction'");
    fragment.actionButton = Utils.castView(boundView, R.id.fragment_issue_table_of_contents_action_button, "field 'actionButton'", ProductPriceTextView.class);
    // The debouncing listener filters rapid repeated taps, so one tap runs startIssueAction once.
    boundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.startIssueAction();
      }
    });
    fragment.tocElementsListRecycleView = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_list, "field 'tocElementsListRecycleView'", RecyclerView.class);
    fragment.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.fragment_issue_table_of_contents_spinner, "field 'loadingSpinner'", ProgressBar.class);
    fragment.tocInfoNotAvailable = Utils.findRequiredViewAsType(source, R.id.fragment_issue_message_toc_not_available, "field 'tocInfoNotAvailable'", FrameLayout.class);
    fragment.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  public void unbind() {
    SPTableOfContentsDialogFragment fragment = this.fragment;
    // Calling unbind twice throws instead of being ignored.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.issueCoverImage = null;
    fragment.publicationNameTextView = null;
    fragment.issueNameTextView = null;
    fragment.issueDescriptionTextView = null;
    fragment.actionButton = null;
    fragment.tocElementsListRecycleView = null;
    fragment.loadingSpinner = null;
    fragment.tocInfoNotAvailable = null;
    fragment.close = null;

    // The listener is removed so a click on the old view can no longer call into the fragment.
    boundView.setOnClickListener(null);
    boundView = null;
  }
}
