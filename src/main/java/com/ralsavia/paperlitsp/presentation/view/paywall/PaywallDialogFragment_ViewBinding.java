/*
 * Binds the paywall fragment's loading spinner, close icon and section container, and clears them
 * on unbind. Each lookup fails with an exception naming the field if its id is missing, and the
 * typed ones also fail on the wrong widget type. ButterKnife.bind creates this binding, and the
 * fragment's onDestroyView calls unbind.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

public class PaywallDialogFragment_ViewBinding implements Unbinder {
  private PaywallDialogFragment target;

  @UiThread
  public PaywallDialogFragment_ViewBinding(PaywallDialogFragment target, View source) {
    this.target = target;

    // The spinner is fetched as a plain View, so any widget type under this id is accepted.
    target.loadingSpinner = Utils.findRequiredView(source, R.id.fragment_issue_paywall_loading_spinner, "field 'loadingSpinner'");
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.sectionContainer = Utils.findRequiredViewAsType(source, R.id.sections_container, "field 'sectionContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaywallDialogFragment target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingSpinner = null;
    target.close = null;
    target.sectionContainer = null;
  }
}
