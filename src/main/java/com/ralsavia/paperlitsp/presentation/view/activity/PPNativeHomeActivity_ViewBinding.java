/*
 * Looks up nine views in the native home activity's inflated layout and stores them in the
 * activity's fields, then clears those fields on unbind. Construction and unbind are meant as a
 * pair. Unbind drops the target and every view reference, so the binding no longer keeps the
 * activity's views alive. Calling unbind a second time throws.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class PPNativeHomeActivity_ViewBinding implements Unbinder {
  private PPNativeHomeActivity target;

  @UiThread
  public PPNativeHomeActivity_ViewBinding(PPNativeHomeActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, fails here with an
    // exception that names the field, before the activity can use any of the fields.
    target.cydenexToolbar = Utils.findRequiredViewAsType(source, R.id.native_home_activity_toolbar_cydenex_level, "field 'cydenexToolbar'", CustomToolbar.class);
    // The two swipe areas are plain Views found without a type cast, so any view class in the
    // layout is accepted for these ids.
    target.swipeIgnoreArea = Utils.findRequiredView(source, R.id.native_home_activity_menu_swipe_ignore_area, "field 'swipeIgnoreArea'");
    target.swipeSensibleArea = Utils.findRequiredView(source, R.id.native_home_activity_menu_swipe_sensible_area, "field 'swipeSensibleArea'");
    target.loadingErrorLabel = Utils.findRequiredViewAsType(source, R.id.native_home_activity_error_label, "field 'loadingErrorLabel'", PPTextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.native_home_activity_loading_progress, "field 'loadingLayout'", FrameLayout.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.native_home_activity_loading_progressbar, "field 'loadingProgressBar'", ProgressBar.class);
    // The tab layout is found under an id named for a tabbed fragment container, so the activity's
    // layout must include that container's views.
    target.homeSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_tabbed_container_tab_layout, "field 'homeSlidingTabLayout'", SlidingTabLayout.class);
    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.home_viewpager, "field 'homeViewPager'", HomeViewPager.class);
    target.nativeHomeSelectionBar = Utils.findRequiredViewAsType(source, R.id.items_selection_bar, "field 'nativeHomeSelectionBar'", NativeHomeSelectionBar.class);
  }

  @Override
  public void unbind() {
    PPNativeHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind throw instead of clearing
    // the fields twice.
    this.target = null;

    target.cydenexToolbar = null;
    target.swipeIgnoreArea = null;
    target.swipeSensibleArea = null;
    target.loadingErrorLabel = null;
    target.loadingLayout = null;
    target.loadingProgressBar = null;
    target.homeSlidingTabLayout = null;
    target.homeViewPager = null;
    target.nativeHomeSelectionBar = null;
  }
}
