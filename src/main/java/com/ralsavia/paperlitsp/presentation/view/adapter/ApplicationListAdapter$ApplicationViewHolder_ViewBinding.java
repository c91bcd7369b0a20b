/*
 * Connects an ApplicationListAdapter.ApplicationViewHolder to the views of one inflated row, and
 * detaches them again on unbind. The constructor fills the holder's three view fields from source
 * by resource id. unbind sets those fields back to null, so the holder no longer refers to those
 * views.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView2;
import com.tecnichenuove.elettro.R;

public class ApplicationListAdapter$ApplicationViewHolder_ViewBinding implements Unbinder {
  private ApplicationListAdapter.ApplicationViewHolder target;

  @UiThread
  public ApplicationListAdapter$ApplicationViewHolder_ViewBinding(
      ApplicationListAdapter.ApplicationViewHolder target, View source) {
    this.target = target;

    // Each lookup here is required. If source has no view with the id, or the view is not of the
    // given class, ButterKnife throws an IllegalStateException that names the field.
    target.appNameTextView = Utils.findRequiredViewAsType(source, R.id.application_list_element_app_name, "field 'appNameTextView'", PPTextView2.class);
    target.bundleIdTextView = Utils.findRequiredViewAsType(source, R.id.application_list_element_bundle_id, "field 'bundleIdTextView'", PPTextView2.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.application_list_element_icon, "field 'iconImageView'", CachedUrlImageView.class);
  }

  @Override
  public void unbind() {
    ApplicationListAdapter.ApplicationViewHolder target = this.target;
    // Clearing target before the fields means unbind works once per binding, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNameTextView = null;
    target.bundleIdTextView = null;
    target.iconImageView = null;
  }
}
