/*
 * Binds the send button, the text input and the not-now link of the bad-path dialog, and clears
 * them on unbind. Each typed lookup fails with an exception naming the field when the id is
 * missing or holds another widget type.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.valmevo;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public final class ValmeVoBadPathDialog_ViewBinding implements Unbinder {
  private ValmeVoBadPathDialog target;

  @UiThread
  public ValmeVoBadPathDialog_ViewBinding(ValmeVoBadPathDialog target, View source) {
    this.target = target;

    target.sendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'sendButton'", PPButton.class);
    // The input is cast to the AppCompat edit text class, so a plain EditText in the layout fails
    // this lookup.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", AppCompatEditText.class);
    target.notNowTextView = Utils.findRequiredViewAsType(source, R.id.notNowTextView, "field 'notNowTextView'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ValmeVoBadPathDialog target = this.target;
    // A repeated unbind throws because target is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendButton = null;
    target.editText = null;
    target.notNowTextView = null;
  }
}
