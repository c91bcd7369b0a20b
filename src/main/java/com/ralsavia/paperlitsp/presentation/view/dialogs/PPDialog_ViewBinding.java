package com.ralsavia.paperlitsp.presentation.view.dialogs;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

/**
 * Binds the @BindView fields of PPDialog; RoundedDialog and SquaredDialog bind through it.
 */
public class PPDialog_ViewBinding implements Unbinder {
  private PPDialog target;

  @UiThread
  public PPDialog_ViewBinding(PPDialog target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", PPTextView.class);
    target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitleTextView, "field 'subTitleTextView'", PPTextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", PPButton.class);
    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
    target.spinnerLayout = Utils.findRequiredView(source, R.id.spinnerLayout, "field 'spinnerLayout'");
  }

  @Override
  public void unbind() {
    PPDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subTitleTextView = null;
    target.backButton = null;
    target.ctaButton = null;
    target.spinnerLayout = null;
  }
}
