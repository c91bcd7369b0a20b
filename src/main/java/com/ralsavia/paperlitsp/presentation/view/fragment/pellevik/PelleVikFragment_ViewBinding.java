/*
 * Binds the issue detail fragment's header, chip list, spinner, list and empty-state views from an
 * inflated layout, and releases them on unbind. Each lookup fails with an exception naming the
 * field if its id is absent or has the wrong type. The constructor fills the fields, and unbind,
 * allowed once, sets them back to null.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.pellevik;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public final class PelleVikFragment_ViewBinding implements Unbinder {
  private PelleVikFragment target;

  @UiThread
  public PelleVikFragment_ViewBinding(PelleVikFragment target, View source) {
    this.target = target;

    target.goBackView = Utils.findRequiredView(source, R.id.goBackView, "field 'goBackView'");
    // The cover, issue name and publication name use the ids of the issue list element layout, so
    // that element's layout must be part of this fragment's view.
    target.issueCoverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'issueCoverImageView'", CachedApiUrlImageView.class);
    target.issueNameTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.issuePublicationNameTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_publication_name, "field 'issuePublicationNameTextView'", PPTextView.class);
    // The view under the chipGroup id is bound as a RecyclerView, so the layout must hold a
    // RecyclerView there and not a chip container.
    target.chipGroupRecyclerView = Utils.findRequiredViewAsType(source, R.id.chipGroup, "field 'chipGroupRecyclerView'", RecyclerView.class);
    target.spinnerView = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinnerView'", ProgressBar.class);
    target.pelleVikRecyclerView = Utils.findRequiredViewAsType(source, R.id.pelleVikRecyclerView, "field 'pelleVikRecyclerView'", RecyclerView.class);
    target.noContentTextView = Utils.findRequiredViewAsType(source, R.id.noContentTextView, "field 'noContentTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    PelleVikFragment target = this.target;
    // Clearing twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackView = null;
    target.issueCoverImageView = null;
    target.issueNameTextView = null;
    target.issuePublicationNameTextView = null;
    target.chipGroupRecyclerView = null;
    target.spinnerView = null;
    target.pelleVikRecyclerView = null;
    target.noContentTextView = null;
  }
}
