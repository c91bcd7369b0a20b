/*
 * Static setters that fill nine IssueDetailsFragment fields by direct assignment, which requires
 * those fields to stay non-private within this package. Each setter writes one field and does
 * nothing else, so they can run in any order.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.contents.TocHost;
import app.cydenex.template.CydenexViewFactory;

import category.CategoryAdapter;

public abstract class IssueDetailsFragmentInjector {
  /**
   * featureFlags and billingSettings share the AppConfiguration type; each setter writes only its
   * own field, so the caller decides which instance goes where.
   */
  public static void injectFeatureFlags(IssueDetailsFragment target, AppConfiguration featureFlags) {
    target.featureFlags = featureFlags;
  }

  /**
   * archiveManager holds an IssueStatusManager.
   */
  public static void injectArchiveManager(IssueDetailsFragment target,
      IssueStatusManager archiveManager) {
    target.archiveManager = archiveManager;
  }

  public static void injectViewStyler(IssueDetailsFragment target,
      LiveConfigurationListener viewStyler) {
    target.viewStyler = viewStyler;
  }

  public static void injectBroadcastManager(IssueDetailsFragment target,
      LocalBroadcastManager broadcastManager) {
    target.broadcastManager = broadcastManager;
  }

  public static void injectBillingSettings(IssueDetailsFragment target,
      AppConfiguration billingSettings) {
    target.billingSettings = billingSettings;
  }

  public static void injectTableOfContentsNavigator(IssueDetailsFragment target,
      TocHost tableOfContentsNavigator) {
    target.tableOfContentsNavigator = tableOfContentsNavigator;
  }

  /**
   * Despite the field name, configStore holds a TransactionStore.
   */
  public static void injectConfigStore(IssueDetailsFragment target, TransactionStore configStore) {
    target.configStore = configStore;
  }

  /**
   * accessPolicy holds a CategoryAdapter.
   */
  public static void injectAccessPolicy(IssueDetailsFragment target, CategoryAdapter accessPolicy) {
    target.accessPolicy = accessPolicy;
  }

  /**
   * displaySettings holds a CydenexViewFactory.
   */
  public static void injectDisplaySettings(IssueDetailsFragment target,
      CydenexViewFactory displaySettings) {
    target.displaySettings = displaySettings;
  }
}
