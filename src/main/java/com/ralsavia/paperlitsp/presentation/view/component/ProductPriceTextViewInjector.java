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

  public static void injectAppContext(ProductPriceTextView target, IssueRepository appContext) {
    target.appContext = appContext;
  }

  public static void injectSettings(ProductPriceTextView target, AppConfiguration settings) {
    target.settings = settings;
  }

  public static void injectTracker(ProductPriceTextView target, Navigator tracker) {
    target.tracker = tracker;
  }
}
