/*
 * Butter Knife binding that takes goBackView from the source view, assigns it to the target
 * fragment and clears it on unbind. findRequiredViewAsType throws when no view with that id
 * exists. unbind may run only once, since a second call finds target null and throws
 * IllegalStateException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

public final class WebContentLiveDialogFragment_ViewBinding implements Unbinder {
  private WebContentLiveDialogFragment target;

  @UiThread
  public WebContentLiveDialogFragment_ViewBinding(WebContentLiveDialogFragment target, View source) {
    this.target = target;

    target.goBackView = Utils.findRequiredViewAsType(source, R.id.goBackView, "field 'goBackView'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebContentLiveDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackView = null;
  }
}
