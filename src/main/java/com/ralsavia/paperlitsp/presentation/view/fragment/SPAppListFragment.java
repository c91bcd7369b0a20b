/*
 * Shows the apps available to the signed-in user in a grid with a search field, and acts as the
 * view that an archive options presenter drives through IssueListView callbacks. onCreate routes
 * in its dependencies, attaches this fragment to the presenter and starts outside search mode;
 * onCreateView binds views and builds the layout manager, search wiring and adapter. Lifecycle
 * calls are forwarded to the presenter, whose results show the list, an empty or no-results
 * message, or a progress display. Progress and outcome reach the hosting sign-in flow as local
 * broadcasts: list loaded, login started and logout.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.cydenex.template.IssueListView;
import app.cydenex.template.TextChangeWatcher;
import app.archive4.ItemListener;
import app.catalog.AppBundle;
import app.catalog.AppBundleState;
import app.home2.NavigationHub;
import app.home3.ArchiveOptionsPresenter;

import com.ralsavia.paperlitsp.presentation.view.adapter.ApplicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;
import com.tecnichenuove.elettro.R;

/**
 * Fragment responsible for displaying a list of apps available for the logged user.
 */
public class SPAppListFragment extends BaseFragment implements IssueListView {

  @BindView(R.id.fragment_app_list_view)
  RecyclerView appListRecyclerView;

  @BindView(R.id.fragment_no_apps_available_message)
  TextView noAppsAvailableTextView;

  @BindView(R.id.search_app)
  EditText searchEditText;
  @BindView(R.id.filter_reset)
  Button searchViewReset;

  ArchiveOptionsPresenter presenter;
  IssueScrollHelper       progressHelper;
  private Unbinder                   unbinder;
  private ApplicationListAdapter     adapter;
  /**
   * Handles taps from the list: a click opens the app, and a long click shows a toast with the
   * bundle name and id on two lines.
   */
  private ApplicationListAdapter.ApplicationListener adapterListener = new ApplicationListAdapter.ApplicationListener() {
    @Override
    public void onApplicationClick(AppBundle appBundle) {
      onAppSelected(appBundle);
    }

    @Override
    public void onApplicationLongClick(AppBundle appBundle) {
      Toast.makeText(getContext(), appBundle.getBundleName() + "\r\n" + appBundle.getBundleId(), Toast.LENGTH_LONG).show();
    }
  };

  public static SPAppListFragment newInstance() {
    return new SPAppListFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    attachPresenter();
    // Search mode starts off; it is switched on only by the callback passed to the progress helper
    // in showContent.
    disableSearchMode();
  }

  @Override
  public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
    View rootView = layoutInflater.inflate(R.layout.fragment_app_list, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    setupLayoutManager();
    setupSearch();
    setupAdapter();
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.onResume(getContext());
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.pause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After unbind the view fields are null and adapter is cleared, so showEmptyView, addIssue and
    // refreshList skip their adapter work if the presenter calls back late.
    unbinder.unbind();
    adapter = null;
    progressHelper.dismiss();

  }

  private void disableSearchMode() {
    presenter.setSearchMode(false);
  }

  private void enableSearchMode() {
    presenter.setSearchMode(true);
  }

  private void attachPresenter() {
    // presenter is read on the next line, so it must already be assigned when this routing call
    // returns.
    NavigationHub.routeAppList(this);
    presenter.attachView(this);
  }

  private ApplicationListAdapter getAdapter() {
    return adapter;
  }

  private boolean onSearchEditorAction(TextChangeWatcher watcher, TextView textView, int i, KeyEvent keyEvent) {
    // Only the keyboard's search action submits the current text to the watcher and consumes the
    // event; any other action returns false so default handling continues.
    if (i == EditorInfo.IME_ACTION_SEARCH) {
      watcher.onQueryChanged(searchEditText.getText()
                                           .toString());
      return true;
    }

    return false;
  }

  private void setupSearch() {
    // One watcher serves both typing, through the text listener, and the search key, through
    // onSearchEditorAction; it is also given the reset button.
    TextChangeWatcher watcher = new TextChangeWatcher(presenter, searchViewReset);
    searchEditText.addTextChangedListener(watcher);
    searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    searchEditText.setOnEditorActionListener((v, i, e) -> onSearchEditorAction(watcher, v, i, e));
  }

  private void setupLayoutManager() {
    Activity activity = getActivity();
    // Any orientation other than landscape, including undefined or square, gives one column;
    // landscape gives two.
    int columnQty = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
    GridLayoutManager layoutManager = new GridLayoutManager(activity, columnQty);
    appListRecyclerView.setLayoutManager(layoutManager);

  }

  private void setupAdapter() {
    adapter = new ApplicationListAdapter(getActivity(), appListRecyclerView);
    adapter.setListener(new ItemListener() {
      @Override
      public void onChanged() {
        getAdapter().refresh();
        presenter.refresh(true);
      }
    });
    adapter.setListener(adapterListener);
    appListRecyclerView.setAdapter(adapter);
  }

  @Override
  public void showIssueList(AppBundleState appBundleState) {
    // A null state and a state without bundles are treated alike. The loaded broadcast below is
    // sent in both branches, and on the non-empty branch addIssue sends it too, so listeners can
    // receive it twice.
    if (appBundleState == null || !appBundleState.hasBundles()) {
      noAppsAvailableTextView.setVisibility(View.VISIBLE);
    } else {
      noAppsAvailableTextView.setVisibility(View.GONE);
      addIssue(appBundleState);
      refreshList();
    }
    // Broadcast an intent to inform that the app list has been loaded
    LocalBroadcastManager.getInstance(getActivity())
                         .sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
  }

  private void refreshList() {
    if (adapter != null) {
      // Only a redraw is requested here; the data itself was pushed into the adapter by addIssue.
      appListRecyclerView.invalidate();
    }
  }

  @Override
  public void showLoading() {
    // Broadcast an intent to inform of starting the login process
    LocalBroadcastManager.getInstance(getActivity())
                         .sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
  }

  @Override
  public void hideLoading2() {
    // Loading is over: drop the pending progress display started by showContent.
    progressHelper.dismiss();
  }

  @Override
  public void showTitle(String title) {
    // setText also fires the TextChangeWatcher added in setupSearch, so showing a title goes
    // through the same path as typing it.
    searchEditText.setText(title);
  }

  @Override
  public void hideContent() {
    // Uses the same message view as the empty-list case, with the no-results text instead.
    noAppsAvailableTextView.setText(getString(R.string.sp_no_results));
    noAppsAvailableTextView.setVisibility(View.VISIBLE);
    // Broadcast an intent to inform that the app list has been loaded
    LocalBroadcastManager.getInstance(getActivity())
                         .sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
  }

  public void onAppSelected(AppBundle application) {
    // The application is stored on the presenter before opening, so openApplication works on this
    // selection.
    presenter.setApplication(application);
    presenter.openApplication(getActivity());
  }

  @Override
  public void showEmptyView() {
    // Skipped while no view exists; adapter is null after onDestroyView.
    if (adapter != null) {
      adapter.release();
    }
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public void showContent() {
    // The progress helper gets a callback that turns search mode on, the only place where it is
    // enabled.
    progressHelper.show(getActivity(), () -> enableSearchMode());
  }

  @Override
  public Context getContext() {
    // Returns the application context rather than the activity, so callers such as the long-click
    // toast and presenter.onResume receive it; getActivity must be non-null here.
    return getActivity().getApplicationContext();
  }

  @Override
  public void addIssue(AppBundleState issueState) {
    if (adapter != null) {
      // New data is set, observers are told to rebind every row, and then the adapter's release is
      // called.
      adapter.setApplicationData(issueState);
      adapter.notifyDataSetChanged();
      adapter.release();
    }
    // Broadcast an intent to inform that the app list has been loaded
    LocalBroadcastManager.getInstance(getActivity())
                         .sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
  }

  /**
   * Method invoked when tha user presses the logout button. Broadcast an intent to inform that
   * the user wants to logout.
   */
  @OnClick(R.id.fragment_app_list_header_logout_icon)
  public void performPreviewerLogout() {
    LocalBroadcastManager.getInstance(getActivity())
                         .sendBroadcast(new Intent("SPSignInActivity.logout"));
  }

  @OnClick(R.id.filter_reset)
  public void searchReset() {
    // Clearing the text also fires the search watcher; the presenter is then told to load its
    // default list and the reset button is hidden.
    searchEditText.setText("");
    searchEditText.clearFocus();
    presenter.loadDefaultIssue();
    searchViewReset.setVisibility(View.GONE);
  }

  @Override
  public void showNoAppsAvailable() {
    // Reuses the message view with the no-apps text, and still sends the loaded broadcast.
    noAppsAvailableTextView.setText(getString(R.string.sp_app_selection_list_empty_message));
    noAppsAvailableTextView.setVisibility(View.VISIBLE);
    // Broadcast an intent to inform that the app list has been loaded
    LocalBroadcastManager.getInstance(getActivity())
                         .sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
  }
}
