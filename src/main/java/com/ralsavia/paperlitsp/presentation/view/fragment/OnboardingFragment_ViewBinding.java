/*
 * Binds OnboardingFragment's four view fields to views in an inflated layout, and clears them
 * again on unbind. Each lookup is required, so ButterKnife throws when an id is missing from the
 * layout or has the wrong view type. unbind may run only once, after the constructor has bound a
 * target.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView2;
import com.tecnichenuove.elettro.R;

public final class OnboardingFragment_ViewBinding implements Unbinder {
  private OnboardingFragment target;

  @UiThread
  public OnboardingFragment_ViewBinding(OnboardingFragment target, View source) {
    this.target = target;

    // The string names the field in ButterKnife's error message if this view is missing or has
    // another type.
    target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
    target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitleTextView, "field 'subTitleTextView'", PPTextView2.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", PPTextView2.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", CachedUrlImageView.class);
  }

  @Override
  public void unbind() {
    OnboardingFragment target = this.target;
    // The target is cleared below, so a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctaButton = null;
    target.subTitleTextView = null;
    target.contentTextView = null;
    target.imageView = null;
  }
}
