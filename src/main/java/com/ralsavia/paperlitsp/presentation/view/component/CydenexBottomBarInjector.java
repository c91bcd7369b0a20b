package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;
import app.cydenex.template.CydenexViewFactory;
import navigation.Navigator;
import repository.IssueRepository;

/**
 * Static setters for the cydenex bottom bar's package-visible dependencies.
 */
public abstract class CydenexBottomBarInjector {
  public static void injectNavigator(CydenexBottomBar target, Navigator navigator) {
    target.navigator = navigator;
  }

  public static void injectIssueRepository(CydenexBottomBar target, IssueRepository issueRepository) {
    target.issueRepository = issueRepository;
  }

  public static void injectConfiguration(CydenexBottomBar target, AppConfiguration configuration) {
    target.configuration = configuration;
  }

  public static void injectViewFactory(CydenexBottomBar target, CydenexViewFactory viewFactory) {
    target.viewFactory = viewFactory;
  }
}
