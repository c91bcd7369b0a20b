package com.ralsavia.paperlitsp.presentation.view.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

/**
 * Binds the date picker dialog's view fields from its inflated layout and clears them in unbind().
 */
public class PPPickerDialog_ViewBinding implements Unbinder {
  private PPPickerDialog target;

  @UiThread
  public PPPickerDialog_ViewBinding(PPPickerDialog target, View source) {
    this.target = target;

    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
    target.dateTo = Utils.findRequiredViewAsType(source, R.id.dateTo, "field 'dateTo'", PPButton.class);
    target.dateFrom = Utils.findRequiredViewAsType(source, R.id.dateFrom, "field 'dateFrom'", PPButton.class);
    target.closeFromButton = Utils.findRequiredViewAsType(source, R.id.close_from_btn, "field 'closeFromButton'", ImageView.class);
    target.closeToButton = Utils.findRequiredViewAsType(source, R.id.close_to_btn, "field 'closeToButton'", ImageView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", PPButton.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", PPTextView.class);
    target.toLine = Utils.findRequiredViewAsType(source, R.id.to_line, "field 'toLine'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    PPPickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctaButton = null;
    target.dateTo = null;
    target.dateFrom = null;
    target.closeFromButton = null;
    target.closeToButton = null;
    target.backButton = null;
    target.titleTextView = null;
    target.toLine = null;
  }
}
