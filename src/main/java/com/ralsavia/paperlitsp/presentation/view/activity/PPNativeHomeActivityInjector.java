/*
 * Static helpers that each write one dependency straight into a package-private field of
 * PPNativeHomeActivity, which is why they sit in the activity's package. They make no checks: a
 * null argument clears the field, and a later call overwrites an earlier value. Each field has to
 * be set before the activity code that reads it runs.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.host.Viewer;

import app.config2.ConfigurationManager;
import app.config2.LiveConfigurationListener;
import app.archive2.ConnectivityObserver;
import app.archive2.PauseResumeListener;
import app.deeplink.DeepLinkHandler;
import app.home2.NativeHomeView;
import app.home3.ArchiveUpdatePresenter;
import app.home3.StartupPresenter;
import app.images.BitmapLoader;
import app.newstand.NewstandContract;
import app.cydenex.template.CydenexViewFactory;
import repository.IssueRepository;
import navigation.Navigator;

public abstract class PPNativeHomeActivityInjector {
  public static void injectViewer(PPNativeHomeActivity target, Viewer viewer) {
    target.viewer = viewer;
  }

  public static void injectConfigurationManager(PPNativeHomeActivity target,
      ConfigurationManager configurationManager) {
    target.configurationManager = configurationManager;
  }

  public static void injectConnectivityObserver(PPNativeHomeActivity target,
      ConnectivityObserver connectivityObserver) {
    target.connectivityObserver = connectivityObserver;
  }

  public static void injectDeepLinkHandler(PPNativeHomeActivity target,
      DeepLinkHandler deepLinkHandler) {
    target.deepLinkHandler = deepLinkHandler;
  }

  public static void injectBitmapLoader(PPNativeHomeActivity target,
      BitmapLoader bitmapLoader) {
    target.bitmapLoader = bitmapLoader;
  }

  /**
   * The field is declared as LiveConfigurationListener, so any implementation of that interface
   * fits here whatever the field is called.
   */
  public static void injectHeaderLogoLoader(PPNativeHomeActivity target,
      LiveConfigurationListener headerLogoLoader) {
    target.headerLogoLoader = headerLogoLoader;
  }

  /**
   * The field holds a NativeHomeView, and the activity reaches it only through that type.
   */
  public static void injectToolbarController(PPNativeHomeActivity target,
      NativeHomeView toolbarController) {
    target.toolbarController = toolbarController;
  }

  public static void injectNavigator(PPNativeHomeActivity target, Navigator navigator) {
    target.navigator = navigator;
  }

  /**
   * The activity talks to the newsstand only through the NewstandContract type, so any
   * implementation of it can be injected.
   */
  public static void injectNewstandPresenter(PPNativeHomeActivity target,
      NewstandContract newstandPresenter) {
    target.newstandPresenter = newstandPresenter;
  }

  public static void injectHomeLoader(PPNativeHomeActivity target, ArchiveUpdatePresenter homeLoader) {
    target.homeLoader = homeLoader;
  }

  public static void injectLifecycleHelper(PPNativeHomeActivity target,
      PauseResumeListener lifecycleHelper) {
    target.lifecycleHelper = lifecycleHelper;
  }

  public static void injectIssueManager(PPNativeHomeActivity target, IssueRepository issueManager) {
    target.issueManager = issueManager;
  }

  public static void injectStartupPresenter(PPNativeHomeActivity target,
      StartupPresenter startupPresenter) {
    target.startupPresenter = startupPresenter;
  }

  public static void injectViewFactory(PPNativeHomeActivity target,
      CydenexViewFactory viewFactory) {
    target.viewFactory = viewFactory;
  }
}
