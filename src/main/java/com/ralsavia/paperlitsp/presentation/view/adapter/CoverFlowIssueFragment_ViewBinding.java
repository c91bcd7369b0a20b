/*
 * Binds the cover image and preview label of a CoverFlowIssueFragment to views in its inflated
 * layout, and clears them in unbind. Both lookups are optional, so a layout missing either view
 * leaves that field null instead of failing.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.tecnichenuove.elettro.R;

public class CoverFlowIssueFragment_ViewBinding implements Unbinder {
  private CoverFlowIssueFragment target;

  @UiThread
  public CoverFlowIssueFragment_ViewBinding(CoverFlowIssueFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_cover_image, "field 'imageView'", CachedApiUrlImageView.class);
    // Optional lookups still check the type. A view that has the id but is of another class makes
    // ButterKnife throw.
    target.previewLabelTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_preview_label_button, "field 'previewLabelTextView'", IssuePreviewLabelTextView.class);
  }

  @Override
  public void unbind() {
    CoverFlowIssueFragment target = this.target;
    // Clearing target first means a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.previewLabelTextView = null;
  }
}
