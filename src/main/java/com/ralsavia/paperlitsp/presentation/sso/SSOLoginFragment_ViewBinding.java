/*
 * Binds two ViewGroups from the inflated SSO login layout to SSOLoginFragment's fields, and nulls
 * them again on unbind.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

public class SSOLoginFragment_ViewBinding implements Unbinder {
  private SSOLoginFragment target;

  @UiThread
  public SSOLoginFragment_ViewBinding(SSOLoginFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a ViewGroup, so a layout without
    // these ids fails at bind time.
    target.rootLayoutContent = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'rootLayoutContent'", ViewGroup.class);
    target.nativeLayoutContent = Utils.findRequiredViewAsType(source, R.id.sso_native_login_layout_content_root, "field 'nativeLayoutContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SSOLoginFragment target = this.target;
    // A second unbind throws. Clearing target first is what makes this check hold.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayoutContent = null;
    target.nativeLayoutContent = null;
  }
}
