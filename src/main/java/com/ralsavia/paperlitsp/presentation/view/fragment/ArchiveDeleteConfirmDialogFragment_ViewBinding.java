/*
 * Connects four views of the archive delete confirmation dialog to its fields by id and clears
 * them on unbind. No listeners are attached, so unbind only nulls the fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public final class ArchiveDeleteConfirmDialogFragment_ViewBinding implements Unbinder {
  private ArchiveDeleteConfirmDialogFragment target;

  @UiThread
  public ArchiveDeleteConfirmDialogFragment_ViewBinding(ArchiveDeleteConfirmDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view is not of the expected type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.archive_confirm_title, "field 'titleView'", PPTextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.archive_confirm_desc, "field 'descriptionView'", PPTextView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.archive_delete_back, "field 'cancelBtn'", PPButton.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.archive_delete_confirm, "field 'deleteBtn'", PPButton.class);
  }

  @Override
  public void unbind() {
    ArchiveDeleteConfirmDialogFragment target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.cancelBtn = null;
    target.deleteBtn = null;
  }
}
