/*
 * Connects a CreditsDialogFragment to its inflated layout. The constructor looks up the logo, text
 * views, separator, URL container, two link buttons and close icon by id, stores them in the
 * fragment's fields, and routes the two button clicks to openPrivacyPolicy and openTerms. unbind
 * nulls every field and detaches both click listeners, and a second call throws.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class CreditsDialogFragment_ViewBinding implements Unbinder {
  private CreditsDialogFragment target;

  private View privacyPolicyButtonView;

  private View termsButtonView;

  @UiThread
  public CreditsDialogFragment_ViewBinding(final CreditsDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent from the source view, and the message
    // names the field, so a layout that lacks any of these views fails here rather than later.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.fragment_credits_image_logo, "field 'ivLogo'", CachedUrlImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.fragment_credits_text_version, "field 'tvVersion'", PPTextView.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.fragment_credits_text_copyright, "field 'tvCopyright'", PPTextView.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.fragment_credits_device_id, "field 'tvDeviceId'", PPTextView.class);
    target.separator = Utils.findRequiredView(source, R.id.credits_separator, "field 'separator'");
    target.urlsContainer = Utils.findRequiredView(source, R.id.urls_container, "field 'urlsContainer'");
    view = Utils.findRequiredView(source, R.id.fragment_credits_privacy_policy_open_button, "field 'buttonPrivacyPolicy' and method 'openPrivacyPolicy'");
    target.buttonPrivacyPolicy = Utils.castView(view, R.id.fragment_credits_privacy_policy_open_button, "field 'buttonPrivacyPolicy'", PPButton.class);
    // The raw button views are kept in their own fields so that unbind can still detach their
    // listeners after the fragment's references are cleared.
    privacyPolicyButtonView = view;
    // The debouncing listener ignores further clicks until the main thread's next pass, so a
    // double tap broadcasts one URL and dismisses once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_credits_terms_open_button, "field 'buttonTerms' and method 'openTerms'");
    target.buttonTerms = Utils.castView(view, R.id.fragment_credits_terms_open_button, "field 'buttonTerms'", PPButton.class);
    termsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openTerms();
      }
    });
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  public void unbind() {
    CreditsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above and throw, so the
    // bindings are released exactly once.
    this.target = null;

    target.ivLogo = null;
    target.tvVersion = null;
    target.tvCopyright = null;
    target.tvDeviceId = null;
    target.separator = null;
    target.urlsContainer = null;
    target.buttonPrivacyPolicy = null;
    target.buttonTerms = null;
    target.close = null;

    privacyPolicyButtonView.setOnClickListener(null);
    privacyPolicyButtonView = null;
    termsButtonView.setOnClickListener(null);
    termsButtonView = null;
  }
}
