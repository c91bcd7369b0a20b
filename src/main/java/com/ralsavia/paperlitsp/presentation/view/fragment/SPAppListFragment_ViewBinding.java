/*
 * Binds the app list fragment's view fields and its two click handlers to the inflated layout, and
 * undoes both on unbind. The filter reset view serves as both a field and the trigger for
 * searchReset, while the logout icon has only a click handler, so its view is kept here rather
 * than on the fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

@SuppressWarnings("unchecked")
public class SPAppListFragment_ViewBinding implements Unbinder {

  private SPAppListFragment target;

  /**
   * Views carrying listeners are kept so unbind can detach those listeners.
   */
  private View filterResetView;

  private View logoutIconView;

  @UiThread
  public SPAppListFragment_ViewBinding(SPAppListFragment target, View source) {
    this.target = target;

    View view;
    target.appListRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_app_list_view, "field 'appListRecyclerView'", RecyclerView.class);
    target.noAppsAvailableTextView = Utils.findRequiredViewAsType(source, R.id.fragment_no_apps_available_message, "field 'noAppsAvailableTextView'", TextView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_app, "field 'searchEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.filter_reset, "field 'searchViewReset' and method 'searchReset'");
    target.searchViewReset = Utils.castView(view, R.id.filter_reset, "field 'searchViewReset'", Button.class);
    filterResetView = view;
    // A debouncing listener, so a rapid repeat tap does not call the method again before the first
    // click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_app_list_header_logout_icon, "method 'performPreviewerLogout'");
    logoutIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.performPreviewerLogout();
      }
    });
  }

  @Override
  public void unbind() {
    SPAppListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appListRecyclerView = null;
    target.noAppsAvailableTextView = null;
    target.searchEditText = null;
    target.searchViewReset = null;

    // Listeners are removed because they capture target; without this the views would keep the
    // fragment reachable after unbind.
    filterResetView.setOnClickListener(null);
    filterResetView = null;
    logoutIconView.setOnClickListener(null);
    logoutIconView = null;
  }
}
