/*
 * Binds the dialog's back-to-app and contact-us text views, and sets them to null on unbind. A
 * missing id or a wrong widget type makes the lookup throw, naming the field.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public final class ValmeVoBadPathEndDialog_ViewBinding implements Unbinder {
  private ValmeVoBadPathEndDialog target;

  @UiThread
  public ValmeVoBadPathEndDialog_ViewBinding(ValmeVoBadPathEndDialog target, View source) {
    this.target = target;

    target.backToAppTextView = Utils.findRequiredViewAsType(source, R.id.backToAppTextView, "field 'backToAppTextView'", PPTextView.class);
    target.contactUsTextView = Utils.findRequiredViewAsType(source, R.id.contactUsTextView, "field 'contactUsTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ValmeVoBadPathEndDialog target = this.target;
    // Only the first unbind succeeds; target is null after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backToAppTextView = null;
    target.contactUsTextView = null;
  }
}
