package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;
import app.cydenex.template.CydenexViewFactory;
import navigation.Navigator;
import repository.IssueRepository;

/**
 * Static setters for the cydenex bottom bar's package-visible dependencies.
 */
public abstract class CydenexBottomBarInjector {
  public static void injectSectionTracker(CydenexBottomBar target, Navigator sectionTracker) {
    target.sectionTracker = sectionTracker;
  }

  public static void injectHomeCommandsHelper(CydenexBottomBar target, IssueRepository homeCommandsHelper) {
    target.homeCommandsHelper = homeCommandsHelper;
  }

  public static void injectToolbarModel(CydenexBottomBar target, AppConfiguration toolbarModel) {
    target.toolbarModel = toolbarModel;
  }

  public static void injectHomeModel(CydenexBottomBar target, CydenexViewFactory homeModel) {
    target.homeModel = homeModel;
  }
}
