/*
 * Static setters that fill five FeedFragment fields, one each; the calls are independent, so their
 * order does not matter, and each stores its argument as given, null included.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.home2.NativeHomeView;
import app.home3.IssueListPresenter;

import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;

public abstract class FeedFragmentInjector {
  public static void injectPreferences(FeedFragment target, AppConfiguration preferences) {
    target.preferences = preferences;
  }

  public static void injectThemeColorObserver(FeedFragment target,
      LiveConfigurationListener themeColorObserver) {
    target.themeColorObserver = themeColorObserver;
  }

  public static void injectPresenter(FeedFragment target, IssueListPresenter presenter) {
    target.presenter = presenter;
  }

  /**
   * The field named fragmentNavigator holds a NativeHomeView, not a Navigator.
   */
  public static void injectFragmentNavigator(FeedFragment target,
      NativeHomeView fragmentNavigator) {
    target.fragmentNavigator = fragmentNavigator;
  }

  /**
   * stateHandler is typed IssueScrollHelper, the same type that other fragments here receive under
   * other names.
   */
  public static void injectStateHandler(FeedFragment target, IssueScrollHelper stateHandler) {
    target.stateHandler = stateHandler;
  }
}
