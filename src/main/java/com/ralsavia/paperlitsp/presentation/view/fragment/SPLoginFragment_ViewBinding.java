/*
 * ButterKnife.bind(this, view) in SPLoginFragment.onCreateView builds this binder, and
 * onDestroyView calls unbind on it. Every bound ID is required, so a layout missing one fails at
 * bind time rather than on later use.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

/**
 * Fills the fragment's view fields and routes sign-in button clicks to
 * onRalsaviaLoginButtonPressed; unbind undoes both.
 */
public class SPLoginFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks this binder as already unbound.
   */
  private SPLoginFragment fragment;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View boundView;

  @UiThread
  public SPLoginFragment_ViewBinding(final SPLoginFragment fragment, View source) {
    this.fragment = fragment;

    fragment.emailEditText = Utils.findRequiredViewAsType(source, R.id.login_layout_edittext_email, "field 'emailEditText'", EditText.class);
    fragment.pswEditText = Utils.findRequiredViewAsType(source, R.id.login_layout_edittext_psw, "field 'pswEditText'", EditText.class);
    // A single lookup serves both the ppSignInButton field and the click handler.
    boundView = Utils.findRequiredView(source, R.id.ralsavia_sign_in_button, "field 'ppSignInButton' and method 'onRalsaviaLoginButtonPressed'");
    fragment.ppSignInButton = Utils.castView(boundView, R.id.ralsavia_sign_in_button, "field 'ppSignInButton'", Button.class);
    // The debouncing listener filters rapid repeated clicks, so a double tap starts one login.
    boundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onRalsaviaLoginButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SPLoginFragment fragment = this.fragment;
    // A second unbind throws instead of silently doing nothing.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.emailEditText = null;
    fragment.pswEditText = null;
    fragment.ppSignInButton = null;

    boundView.setOnClickListener(null);
    boundView = null;
  }
}
