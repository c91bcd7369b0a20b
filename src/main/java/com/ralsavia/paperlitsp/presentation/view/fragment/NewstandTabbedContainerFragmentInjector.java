/*
 * Static setters that fill six NewstandTabbedContainerFragment fields; each writes one field only,
 * so they may run in any order and a repeated call overwrites the earlier value.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.newstand.NewstandContract;
import app.cydenex.template.CydenexViewFactory;

import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;

public abstract class NewstandTabbedContainerFragmentInjector {
  public static void injectBroadcastManager(NewstandTabbedContainerFragment target,
      LocalBroadcastManager broadcastManager) {
    target.broadcastManager = broadcastManager;
  }

  public static void injectConfiguration(NewstandTabbedContainerFragment target,
      AppConfiguration configuration) {
    target.configuration = configuration;
  }

  /**
   * themeManager holds a LiveConfigurationListener.
   */
  public static void injectThemeManager(NewstandTabbedContainerFragment target,
      LiveConfigurationListener themeManager) {
    target.themeManager = themeManager;
  }

  /**
   * popoverHelper is an IssueScrollHelper, the same type injected elsewhere as scrollHelper,
   * stateHandler and progressHelper.
   */
  public static void injectPopoverHelper(NewstandTabbedContainerFragment target,
      IssueScrollHelper popoverHelper) {
    target.popoverHelper = popoverHelper;
  }

  /**
   * The presenter field takes a NewstandContract.
   */
  public static void injectPresenter(NewstandTabbedContainerFragment target,
      NewstandContract presenter) {
    target.presenter = presenter;
  }

  /**
   * tabConfig holds a CydenexViewFactory.
   */
  public static void injectTabConfig(NewstandTabbedContainerFragment target,
      CydenexViewFactory tabConfig) {
    target.tabConfig = tabConfig;
  }
}
