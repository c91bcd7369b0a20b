/*
 * Assigns FeedFragment's view fields from an inflated layout and clears them again on unbind. The
 * swipe container, empty-state text and toolbar views are required, and a missing id makes the
 * lookup throw. Both list views are optional and stay null when their id is absent, which is how
 * FeedFragment tells which list layout was inflated.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  @UiThread
  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // Leaving this null is what makes FeedFragment.setupList fall back to the vertical
    // feedListView.
    target.asymmetricListView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'asymmetricListView'", AsymmetricRecyclerView.class);
    target.feedListView = Utils.findOptionalViewAsType(source, R.id.feed_listview, "field 'feedListView'", RecyclerView.class);
    target.noFeedsAvailableTextView = Utils.findRequiredViewAsType(source, R.id.feed_noitem, "field 'noFeedsAvailableTextView'", PPTextView.class);
    target.innerToolbar = Utils.findRequiredView(source, R.id.inner_toolbar, "field 'innerToolbar'");
    target.innerToolbarTitle = Utils.findRequiredViewAsType(source, R.id.inner_toolbar_title, "field 'innerToolbarTitle'", PPTextView.class);
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    // target is cleared before any field, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.asymmetricListView = null;
    target.feedListView = null;
    target.noFeedsAvailableTextView = null;
    target.innerToolbar = null;
    target.innerToolbarTitle = null;
  }
}
