/*
 * Base fragment that keeps its instance across configuration changes and passes itself to
 * NavigationHub in onCreate. BaseFragmentInjector fills the package-visible navigationHelper and
 * analytics fields. Subclasses get helpers that show a long toast or pass a message to the home
 * activity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;
import app.view.ReaderActions;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import navigation.Navigator;

public abstract class BaseFragment extends Fragment {

  Navigator navigationHelper;
  ReaderActions analytics;

  /**
   * Does nothing unless the host is a PPNativeHomeActivity, in which case the message goes to its
   * logBookmark.
   */
  protected void showInHomeActivity(String msg) {
    FragmentActivity activity = getActivity();
    if (activity instanceof PPNativeHomeActivity) {
      ((PPNativeHomeActivity)activity).logBookmark(msg);
    }
  }

  protected void showToast(String msg) {
    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    NavigationHub.routeBaseFragment(BaseFragment.this);
  }
}
