/*
 * Shows one channel's list of articles, either in an asymmetric grid or in a plain vertical list,
 * depending on which of the two views the inflated layout contains. It acts as the view for
 * IssueListPresenter. onCreateView binds the views and builds the adapter, and onActivityCreated
 * reads the channel index and title from saved state or the arguments and asks the presenter to
 * select that channel. The presenter reports back through updatePublication and showPublication,
 * which store feedItems. Tapping an item goes through showPage: webpage items open
 * PPHeaderActivity and all others open a detail fragment. presenter, preferences,
 * themeColorObserver and stateHandler are used without null checks in several callbacks, so they
 * must be set before those callbacks run.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.catalog.Article;
import app.catalog.ArticleList;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.decoration.SpacingItemDecoration;
import app.home2.JsonCallback;
import app.home2.NativeHomeView;
import app.home2.NavigationHub;
import app.home3.IssueListPresenter;
import app.liveconfig.ViewTargetListener;
import logging.Logger;
import app.cydenex.template.HomeView;
import app.telemetry.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerViewAdapter;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Fragment containing list of feeds
 */

public class FeedFragment extends BaseFragment implements HomeView,
    SwipeRefreshLayout.OnRefreshListener,
    JsonCallback {

  @BindView(R.id.swipe_container)
  SwipeRefreshLayout mSwipeRefreshLayout;
  /**
   * At most one list view is expected to exist. setupList uses the grid whenever
   * asymmetricListView is bound and otherwise assumes feedListView is bound.
   */
  @BindView(R.id.feed_listview)
  @Nullable
  RecyclerView feedListView;
  @BindView(R.id.recyclerView)
  @Nullable
  AsymmetricRecyclerView asymmetricListView;
  @BindView(R.id.feed_noitem)
  PPTextView noFeedsAvailableTextView;

  @BindView(R.id.inner_toolbar)
  View innerToolbar;
  @BindView(R.id.inner_toolbar_title)
  PPTextView innerToolbarTitle;

  private Unbinder unbinder;

  NativeHomeView fragmentNavigator;

  LiveConfigurationListener themeColorObserver;


  /**
   * Holds the items from the last showPublication. openItem indexes it with the adapter position,
   * so it must match what the adapter shows.
   */
  private List feedItems;
  IssueScrollHelper stateHandler;
  AppConfiguration preferences;

  /**
   * Used as the title of the detail screen and as the toolbar text in onRefresh2. It is saved with
   * the channel index so it survives recreation.
   */
  private String channelTitle;

  private boolean isWebpageItem(Article item) {
    String type = item.getStringForKey("type");
    // The type is lower-cased before comparing, so "WebPage" and "WEBPAGE" both count as webpages.
    return (type.toLowerCase()).equals("webpage");
  }

  IssueListPresenter presenter;
  private FeedListAdapter feedAdapter;

  private void loadChannel(int channel) {
    // The view is attached before selecting, so the presenter has somewhere to deliver the
    // selected channel's results.
    presenter.attachView(this);
    presenter.selectIndex(channel);
  }

  private void clearFeed() {
    // Runs as the adapter listener installed by showPublication. Detaching it first means the
    // adapter cannot trigger another loadNext until the next publication reinstalls it.
    feedAdapter.setListener(null);
    feedAdapter.refresh();
    presenter.loadNext();
  }

  public FeedFragment() {

  }

  @Override
  public void showLoading() {
    // The host is assumed to be PPNativeHomeActivity; the null check only covers a fragment that
    // is not attached.
    PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
    if (activity != null) activity.showProgress();
  }

  public static Fragment newInstance(int channelIndex, String channelTitle) {
    Bundle args = new Bundle();
    // These keys are shared with onActivityCreated and onSaveInstanceState, so renaming one breaks
    // restoring the channel.
    args.putInt("FeedFragment.channelId", channelIndex);
    args.putString("FeedFragment.channelTitle", channelTitle);
    Fragment f = new FeedFragment();
    f.setArguments(args);
    return f;
  }

  private void openDetailFragment(Article item) {
    Fragment frg = FeedDetailsFragment.newInstance(channelTitle, item);
    // With no navigator set, the detail fragment is built but never shown.
    if (fragmentNavigator != null) {
      fragmentNavigator.showSecondLevel(frg, channelTitle, "FeedDetailsFragment.Fragment");
    }
  }

  private void openHeaderActivity(Article item) {

    Context context = getActivity();
    if (context == null) return;

    Intent i = new Intent(context, PPHeaderActivity.class);
    i.setData(item.getProductId());
    context.startActivity(i);
  }

  private void openItem(int position) {
    Article item = (Article) feedItems.get(position);

    if (isWebpageItem(item)) {
      openHeaderActivity(item);
    } else {
      openDetailFragment(item);
    }

    // The placeholder is replaced with the item's variant parts; for example, "Sport" yields
    // "channelDetail/Sport".
    analytics.showFragment("channelDetail", "channelDetail/{channelDetailTitle}".replace("{channelDetailTitle}", item.getVariantParts()), getActivity());
    analytics.trackPageView("ChannelDetail", "", "dettaglifeed");
  }

  @Override
  public void showPage(int position) {
    openItem(position);
  }

  @Override
  public void showPublication(ArticleList item) {
    // Items are stored even when no adapter exists yet, so openItem can still index them.
    feedItems = item.getItems();

    if (feedAdapter != null) {
      feedAdapter.release();
      feedAdapter.setItems(feedItems);

      feedAdapter.setListener(this::clearFeed);
      feedAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showRetry() {
    // Assumes setupList has already created feedAdapter, which happens in onCreateView.
    feedAdapter.release();
  }

  @Override
  @Optional
  public void renderNoFeedList() {
    showNoFeeds();
  }

  @Override
  public void updatePublication(ArticleList item) {
    List<Article> items = item.getItems();
    // A null or empty list takes the no-feeds branch, for example zero items hides both lists and
    // shows the empty text.
    if (items != null && items.size() > 0) {
      showPublication(item);
      showFeedList();
    } else {
      renderNoFeedList();
    }
  }

  @Override
  public void showNoResults() {
    // The grid is preferred when both views are bound, matching the choice made in setupList.
    if (asymmetricListView != null) {
      asymmetricListView.smoothScrollToPosition(0);
    } else if (feedListView != null) {
      feedListView.smoothScrollToPosition(0);
    }

  }

  @Override
  public void onJsonReceived(JSONObject json) {
    // With org.json, missing keys give channel 0 and an empty title.
    updateChannel(json.optInt("channelId"), json.optString("channelTitle"));
  }

  public void updateChannel(int channelIndex, String channelTitle) {
    Logger.debug("FeedFragment.updateChannel(" + channelIndex + ") ");
    // The title is stored even when the presenter then finds the index unchanged.
    this.channelTitle = channelTitle;

    presenter.selectIfChanged(channelIndex);
  }

  private void applyToolbarColor() {
    // Only builds with platform billing follow the live theme color; the others keep the layout's
    // toolbar color.
    if (preferences.isPlatformBilling()) {
      themeColorObserver.register(R.string.key_primary_background_color_1, new ViewTargetListener(innerToolbar) {
        @Override
        public void bind(Object value) {
          String color = value.toString();

          // A value that does not parse falls back to black, and the color is then applied at 0.85
          // opacity.
          int pc = FileUtils.parseColor(color, Color.BLACK);
          FileUtils.applyBackgroundColor(pc, 0.85f, innerToolbar);
        }
      });
    }
  }

  /**
   * Sets up the feed list layout and its adapter
   */
  private void setupList() {
    boolean isBootomLayout;

    if (asymmetricListView != null) {
      isBootomLayout = FileUtils.isBottomLayout(getActivity());

      // A bottom layout gets 3 columns and any other layout gets 4.
      int columns = isBootomLayout ? 3 : 4;

      asymmetricListView.setRequestedColumnCount(columns);
      asymmetricListView.addItemDecoration(new SpacingItemDecoration(3));
      asymmetricListView.setRequestedHorizontalSpacing(3);

      feedAdapter = new FeedListAdapter(getActivity(), asymmetricListView, this);
      // The grid adapter wraps feedAdapter. The field keeps the inner adapter, because
      // showPublication updates items through it.
      asymmetricListView.setAdapter(new AsymmetricRecyclerViewAdapter(getContext(), asymmetricListView, feedAdapter));
    } else {

      // This branch runs when no grid is bound, so the layout must contain feed_listview or this
      // will throw.
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
      linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
      feedListView.setLayoutManager(linearLayoutManager);

      feedAdapter = new FeedListAdapter(getActivity(), feedListView, this);
      feedListView.setAdapter(feedAdapter);
      feedListView.addItemDecoration(new SpacingItemDecoration(3));
    }

  }

  private void setupSwipeRefresh() {
    // Setup refresh listener which triggers new data loading
    mSwipeRefreshLayout.setOnRefreshListener(this);
    // Configure the refreshing colors
    mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
  }

  @Override
  public Context getContext() {
    // Returns the host activity, so it is null whenever the fragment is detached.
    return getActivity();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    int channelIndex;
    // Saved state takes priority over the arguments, because onSaveInstanceState stores the
    // presenter's current index, which may differ after updateChannel.
    if (savedInstanceState != null) {
      channelTitle = savedInstanceState.getString("FeedFragment.channelTitle");
      channelIndex = savedInstanceState.getInt("FeedFragment.channelId");
    } else {
      channelTitle = getArguments().getString("FeedFragment.channelTitle");
      channelIndex = getArguments().getInt("FeedFragment.channelId");
    }

    loadChannel(channelIndex);

    analytics.trackPageView("channel", "", "feed");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_feed_list, container, false);
    // Binding must happen first, because setupList, setupSwipeRefresh and applyToolbarColor all
    // use the bound fields.
    unbinder = ButterKnife.bind(this, rootView);

    NavigationHub.routeFeed(this);
    setupList();
    setupSwipeRefresh();
    applyToolbarColor();

    return rootView;
  }

  @Override
  public void onDestroy() {
    if (themeColorObserver != null) {
      themeColorObserver.remove(innerToolbar);
    }

    if (presenter != null) {
      presenter.destroy();
    }

    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout = null;
    }

    // Once presenter is null, onRefresh skips the reload.
    presenter = null;

    stateHandler.dismiss();

    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields. onDestroy runs after this, so its innerToolbar value is
    // already null.
    unbinder.unbind();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRefresh() {
    if (presenter != null) {
      // The spinner is stopped right away instead of waiting for the reload to deliver data.
      presenter.reload(true);
    }

    if (mSwipeRefreshLayout != null)
      mSwipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void onRefresh2() {
    boolean isEmpty = StringUtils.isEmpty(channelTitle);
    // An empty channel title hides the whole toolbar; otherwise the toolbar shows the title.
    innerToolbar.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

    if (!isEmpty) {
      this.innerToolbarTitle.setText(channelTitle);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    presenter.onResume(getContext());
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Stores the presenter's selected index rather than the starting argument, so a channel
    // switched later is the one restored.
    outState.putInt("FeedFragment.channelId", presenter.getSelectedIndex());
    outState.putString("FeedFragment.channelTitle", channelTitle);
  }

  @Override
  public void hideLoading2() {
    Logger.info("FeedFragment - hideLoading()");

    showInHomeActivity("FeedFragment.FragmentContainer");

    PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
    if (activity != null) activity.hideLoadingSpinner();
  }

  @Override
  public void showIssuesGrid() {
    // onRefresh is passed as the action stateHandler can invoke, which reloads through the
    // presenter.
    stateHandler.show(getActivity(), this::onRefresh);
  }

  @Override
  public void showMessage(String message) {

  }

  private void showFeedList() {
    // Each view is null-checked because the two list views are optional bindings.
    if (noFeedsAvailableTextView != null) noFeedsAvailableTextView.setVisibility(View.GONE);
    if (feedListView != null) feedListView.setVisibility(View.VISIBLE);
    if (asymmetricListView != null) asymmetricListView.setVisibility(View.VISIBLE);
  }

  private void showNoFeeds() {
    if (noFeedsAvailableTextView != null) noFeedsAvailableTextView.setVisibility(View.VISIBLE);
    if (feedListView != null) feedListView.setVisibility(View.GONE);
    if (asymmetricListView != null) asymmetricListView.setVisibility(View.GONE);
  }

}
