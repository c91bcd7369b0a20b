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

/**
 * Static setters that assign each injected dependency straight onto the home activity's
 * package-visible fields; field names do not always match their types.
 */
public abstract class PPNativeHomeActivityInjector {
  public static void injectContentCatalog(PPNativeHomeActivity target, Viewer contentCatalog) {
    target.contentCatalog = contentCatalog;
  }

  public static void injectPreferenceStore(PPNativeHomeActivity target,
      ConfigurationManager preferenceStore) {
    target.preferenceStore = preferenceStore;
  }

  public static void injectLoadingNotifier(PPNativeHomeActivity target,
      ConnectivityObserver loadingNotifier) {
    target.loadingNotifier = loadingNotifier;
  }

  public static void injectDeepLinkHandler(PPNativeHomeActivity target,
      DeepLinkHandler deepLinkHandler) {
    target.deepLinkHandler = deepLinkHandler;
  }

  public static void injectSessionTracker(PPNativeHomeActivity target,
      BitmapLoader sessionTracker) {
    target.sessionTracker = sessionTracker;
  }

  public static void injectHeaderLogoLoader(PPNativeHomeActivity target,
      LiveConfigurationListener headerLogoLoader) {
    target.headerLogoLoader = headerLogoLoader;
  }

  public static void injectToolbarController(PPNativeHomeActivity target,
      NativeHomeView toolbarController) {
    target.toolbarController = toolbarController;
  }

  public static void injectNavigator(PPNativeHomeActivity target, Navigator navigator) {
    target.navigator = navigator;
  }

  public static void injectCacheManager(PPNativeHomeActivity target,
      NewstandContract cacheManager) {
    target.cacheManager = cacheManager;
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

  public static void injectAppLaunchTracker(PPNativeHomeActivity target,
      StartupPresenter appLaunchTracker) {
    target.appLaunchTracker = appLaunchTracker;
  }

  public static void injectPublicationRepository(PPNativeHomeActivity target,
      CydenexViewFactory publicationRepository) {
    target.publicationRepository = publicationRepository;
  }
}
