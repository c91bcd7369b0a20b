package com.ralsavia.paperlitsp.presentation.view.component;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.archive2.IssueStatusManager;
import app.config2.AppConfiguration;
import navigation.Navigator;
import repository.IssueRepository;

/**
 * Static setters for the price button's package-visible dependencies.
 */
public abstract class ProductPriceTextViewInjector {
  public static void injectBillingConfig(ProductPriceTextView target, IssueStatusManager billingConfig) {
    target.billingConfig = billingConfig;
  }

  public static void injectBroadcastManager(ProductPriceTextView target, LocalBroadcastManager broadcastManager) {
    target.broadcastManager = broadcastManager;
  }

  public static void injectIssueRepository(ProductPriceTextView target, IssueRepository issueRepository) {
    target.issueRepository = issueRepository;
  }

  public static void injectSettings(ProductPriceTextView target, AppConfiguration settings) {
    target.settings = settings;
  }

  public static void injectNavigator(ProductPriceTextView target, Navigator navigator) {
    target.navigator = navigator;
  }
}
