/*
 * Binds the three views a logout dialog fragment needs from its inflated layout into the
 * fragment's fields, and clears them again on unbind. The constructor must run on the UI thread
 * after the layout exists. After the first unbind the fields are null and the binding cannot be
 * reused.
 */
package com.ralsavia.paperlitsp.presentation.sso.dialogs;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;

public final class SSOProfileLogoutDialogFragment_ViewBinding implements Unbinder {
  private SSOProfileLogoutDialogFragment target;

  @UiThread
  public SSOProfileLogoutDialogFragment_ViewBinding(SSOProfileLogoutDialogFragment target,
      View source) {
    this.target = target;

    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", PPButton.class);
    // The progressBar field is filled from the view with id spinner, so the layout id and the
    // field name differ; both must be kept in step.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SSOProfileLogoutDialogFragment target = this.target;
    // A second unbind throws, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctaButton = null;
    target.backButton = null;
    target.progressBar = null;
  }
}
