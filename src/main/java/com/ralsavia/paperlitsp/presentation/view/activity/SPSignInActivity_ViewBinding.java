/*
 * Binds the sign-in activity's loading-spinner overlay into its field and routes clicks on it to
 * onSpinnerClicked. Unbind undoes both the field binding and the click routing.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

public class SPSignInActivity_ViewBinding implements Unbinder {
  private SPSignInActivity target;

  /**
   * Kept apart from target so that unbind can still detach the click listener after target has
   * been nulled.
   */
  private View loadingSpinnerView;

  @UiThread
  public SPSignInActivity_ViewBinding(final SPSignInActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sign_in_activity_loading_spinner, "field 'loadingSpinner' and method 'onSpinnerClicked'");
    target.loadingSpinner = Utils.castView(view, R.id.sign_in_activity_loading_spinner, "field 'loadingSpinner'", FrameLayout.class);
    loadingSpinnerView = view;
    // The debouncing listener filters rapid repeated clicks before it calls onSpinnerClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpinnerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SPSignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingSpinner = null;

    // Removing the listener stops clicks from reaching an activity whose bindings are gone.
    loadingSpinnerView.setOnClickListener(null);
    loadingSpinnerView = null;
  }
}
