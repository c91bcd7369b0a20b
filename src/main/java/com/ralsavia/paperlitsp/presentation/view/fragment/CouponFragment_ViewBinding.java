/*
 * Connects a CouponFragment to its inflated layout. The constructor looks up the coupon text
 * field, redeem button, progress container and close icon by id, stores them in the fragment's
 * fields and sends redeem clicks to onRedeemButtonPressed. unbind clears those fields and the
 * click listener, and it may run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;

public class CouponFragment_ViewBinding implements Unbinder {
  private CouponFragment target;

  private View redeemButtonView;

  @UiThread
  public CouponFragment_ViewBinding(final CouponFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the source view and names the field in
    // the message, so a layout mismatch fails at bind time.
    target.redeemCouponEditext = Utils.findRequiredViewAsType(source, R.id.redeem_coupon_editext, "field 'redeemCouponEditext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.subscription_redeem_button, "field 'redeemButton' and method 'onRedeemButtonPressed'");
    target.redeemButton = Utils.castView(view, R.id.subscription_redeem_button, "field 'redeemButton'", PPButton.class);
    redeemButtonView = view;
    // The debouncing listener drops further clicks until the main thread's next pass, so a quick
    // double tap calls onRedeemButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRedeemButtonPressed();
      }
    });
    target.progressView = Utils.findRequiredView(source, R.id.dialog_loading_progressbar_container, "field 'progressView'");
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  public void unbind() {
    CouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redeemCouponEditext = null;
    target.redeemButton = null;
    target.progressView = null;
    target.close = null;

    redeemButtonView.setOnClickListener(null);
    redeemButtonView = null;
  }
}
