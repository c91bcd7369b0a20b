/*
 * Fills the account menu fragment's view fields from an inflated layout and clears them again on
 * unbind. The constructor looks up each id under the given root view; the required-view lookups
 * fail with an exception naming the field when an id is missing, and the typed lookups also fail
 * when the view has the wrong type. The constructor runs once per inflated view, and unbind may
 * run only once after it.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public final class MenuAccountFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled; it is set to null by unbind, and that null is how
   * a second unbind is detected.
   */
  private MenuAccountFragment target;

  @UiThread
  public MenuAccountFragment_ViewBinding(MenuAccountFragment target, View source) {
    this.target = target;

    // The two layout containers are fetched as plain View, with no cast, so any view type under
    // these ids is accepted.
    target.loggedOutLayout = Utils.findRequiredView(source, R.id.loggedOutLayout, "field 'loggedOutLayout'");
    target.loggedInLayout = Utils.findRequiredView(source, R.id.loggedInLayout, "field 'loggedInLayout'");
    // From here on each view is cast to the declared type, so changing the layout's widget class
    // means changing this type and the field together.
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", PPButton.class);
    target.logoutButton = Utils.findRequiredViewAsType(source, R.id.logoutButton, "field 'logoutButton'", PPButton.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.usernameTextView, "field 'usernameTextView'", PPTextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", PPTextView.class);
    target.settingsTextView = Utils.findRequiredViewAsType(source, R.id.settingsTextView, "field 'settingsTextView'", PPTextView.class);
    target.settingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.settingsRecyclerView, "field 'settingsRecyclerView'", RecyclerView.class);
    target.supportTextView = Utils.findRequiredViewAsType(source, R.id.supportTextView, "field 'supportTextView'", PPTextView.class);
    target.supportRecyclerView = Utils.findRequiredViewAsType(source, R.id.supportRecyclerView, "field 'supportRecyclerView'", RecyclerView.class);
    target.chevronImageView = Utils.findRequiredViewAsType(source, R.id.chevronImageView, "field 'chevronImageView'", ImageView.class);
    target.deleteAccountTextView = Utils.findRequiredViewAsType(source, R.id.deleteAccountTextView, "field 'deleteAccountTextView'", PPTextView.class);
    target.subscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.subscriptionsLayout, "field 'subscriptionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MenuAccountFragment target = this.target;
    // A second unbind throws instead of passing silently, which exposes a lifecycle that unbinds
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field keeps the fragment from holding the destroyed view tree after its view
    // is gone.
    target.loggedOutLayout = null;
    target.loggedInLayout = null;
    target.loginButton = null;
    target.logoutButton = null;
    target.avatarImageView = null;
    target.usernameTextView = null;
    target.emailTextView = null;
    target.settingsTextView = null;
    target.settingsRecyclerView = null;
    target.supportTextView = null;
    target.supportRecyclerView = null;
    target.chevronImageView = null;
    target.deleteAccountTextView = null;
    target.subscriptionsLayout = null;
  }
}
