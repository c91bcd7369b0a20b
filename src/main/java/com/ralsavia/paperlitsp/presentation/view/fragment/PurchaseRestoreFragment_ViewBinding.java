/*
 * Connects the purchase restore dialog's fields to the views in its inflated layout and
 * disconnects them again. The constructor looks up each required view by id and assigns it to the
 * matching fragment field; unbind clears them.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

@SuppressWarnings("unchecked")
public class PurchaseRestoreFragment_ViewBinding implements Unbinder {

  private PurchaseRestoreFragment target;

  /**
   * Each lookup throws, with a message built from the description string naming the field, if the
   * id is missing from the layout or the view has another type, so a layout change fails at bind
   * time rather than leaving a null field.
   */
  @UiThread
  public PurchaseRestoreFragment_ViewBinding(PurchaseRestoreFragment target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.restoreLayout = Utils.findRequiredViewAsType(source, R.id.restore_purchase_layout, "field 'restoreLayout'", RelativeLayout.class);
    target.restoreButton = Utils.findRequiredViewAsType(source, R.id.restore_purchase_button, "field 'restoreButton'", Button.class);
    target.subscriberLayout = Utils.findRequiredViewAsType(source, R.id.subscriber_purchase_layout, "field 'subscriberLayout'", RelativeLayout.class);
    target.subscriberButton = Utils.findRequiredViewAsType(source, R.id.subscriber_purchase_button, "field 'subscriberButton'", Button.class);
    target.redeemLayout = Utils.findRequiredViewAsType(source, R.id.redeem_purchase_layout, "field 'redeemLayout'", RelativeLayout.class);
    target.redeemButton = Utils.findRequiredViewAsType(source, R.id.redeem_coupon_purchase_button, "field 'redeemButton'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.restore_purchase_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields so a second unbind call hits the null check and throws
    // instead of running twice; nulling each field releases the fragment's hold on the destroyed
    // views.
    PurchaseRestoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.close = null;
    target.restoreLayout = null;
    target.restoreButton = null;
    target.subscriberLayout = null;
    target.subscriberButton = null;
    target.redeemLayout = null;
    target.redeemButton = null;
    target.progressBar = null;
  }
}
