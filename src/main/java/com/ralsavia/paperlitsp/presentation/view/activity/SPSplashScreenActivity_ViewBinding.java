/*
 * Binds the sponsor logo view of the splash layout into SPSplashScreenActivity and clears it again
 * on unbind.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.tecnichenuove.elettro.R;

public class SPSplashScreenActivity_ViewBinding implements Unbinder {
  private SPSplashScreenActivity target;

  @UiThread
  public SPSplashScreenActivity_ViewBinding(SPSplashScreenActivity target, View source) {
    this.target = target;

    // Throws if the layout has no sp_splash_sponsor_logo view or if that view is not a
    // CachedUrlImageView.
    target.sponsorLogoImageView = Utils.findRequiredViewAsType(source, R.id.sp_splash_sponsor_logo, "field 'sponsorLogoImageView'", CachedUrlImageView.class);
  }

  @Override
  public void unbind() {
    SPSplashScreenActivity target = this.target;
    // A second unbind fails, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sponsorLogoImageView = null;
  }
}
