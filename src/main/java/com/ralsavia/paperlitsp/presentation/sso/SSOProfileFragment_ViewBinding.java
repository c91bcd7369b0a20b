/*
 * Binds SSOProfileFragment's eight view fields to the inflated profile layout and wires the logout
 * button and delete-account text to the fragment's click handlers. unbind nulls every field and
 * removes both listeners, after which this binding cannot be used again.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SSOProfileFragment_ViewBinding implements Unbinder {
  private SSOProfileFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View profileLogoutView;

  private View deleteAccountView;

  @UiThread
  public SSOProfileFragment_ViewBinding(final SSOProfileFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so layout and field
    // types must stay in step.
    target.profileThumb = Utils.findRequiredViewAsType(source, R.id.profile_thumb, "field 'profileThumb'", CircleImageView.class);
    target.profileThumbPlaceholder = Utils.findRequiredViewAsType(source, R.id.profile_thumb_placeholder, "field 'profileThumbPlaceholder'", ImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", PPTextView.class);
    target.profileEmail = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'profileEmail'", PPTextView.class);
    target.profileDescriptionLogout = Utils.findRequiredViewAsType(source, R.id.profile_description_logout, "field 'profileDescriptionLogout'", PPTextView.class);
    target.subscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'", LinearLayout.class);
    // The description names both the field and the click method, for the error raised when the
    // view is missing.
    View view = Utils.findRequiredView(source, R.id.profile_logout, "field 'profileLogout' and method 'onProfileLogoutButtonPressed'");
    target.profileLogout = Utils.castView(view, R.id.profile_logout, "field 'profileLogout'", Button.class);
    profileLogoutView = view;
    // The debouncing listener ignores clicks in quick succession, so a double tap opens one logout
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileLogoutButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAccountTextView, "field 'deleteAccountTextView' and method 'onDeleteaccountPressed'");
    target.deleteAccountTextView = Utils.castView(view, R.id.deleteAccountTextView, "field 'deleteAccountTextView'", PPTextView.class);
    deleteAccountView = view;
    // The delete link gets the same debouncing as logout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteaccountPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SSOProfileFragment target = this.target;
    // A second unbind throws. Clearing target first is what makes this check hold.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileThumb = null;
    target.profileThumbPlaceholder = null;
    target.profileName = null;
    target.profileEmail = null;
    target.profileDescriptionLogout = null;
    target.subscriptionsLayout = null;
    target.profileLogout = null;
    target.deleteAccountTextView = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // click handlers.
    profileLogoutView.setOnClickListener(null);
    profileLogoutView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
  }
}
