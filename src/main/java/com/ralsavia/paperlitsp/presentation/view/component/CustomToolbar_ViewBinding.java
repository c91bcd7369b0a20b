/*
 * Implements ButterKnife's binder for CustomToolbar. The constructor finds the logo and title
 * views in the source view and assigns them to the target, and unbind sets both fields back to
 * null.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class CustomToolbar_ViewBinding implements Unbinder {
  private CustomToolbar toolbar;

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target, View source) {
    this.toolbar = target;

    target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.native_home_activity_logo, "field 'toolbarLogo'", CachedUrlImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.native_home_activity_toolbar_first_level_title, "field 'toolbarTitle'", PPTextView.class);
  }

  @Override
  public void unbind() {
    CustomToolbar target = toolbar;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    toolbar = null;

    target.toolbarLogo = null;
    target.toolbarTitle = null;
  }
}
