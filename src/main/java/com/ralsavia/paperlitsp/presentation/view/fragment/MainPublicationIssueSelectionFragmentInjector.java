package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;

import app.archive.IssueArchive;
import app.archive2.IssueStatusManager;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.home3.IssueActions;
import app.home3.IssuePresenter2;
import app.cydenex.template.CydenexViewFactory;

import api.ApiService;

import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;

import navigation.Navigator;

import threading.Executor;

/**
 * Static field setters for MainPublicationIssueSelectionFragment. Several field names do not match
 * their types (billingStore holds an IssueStatusManager, tracker an IssueArchive, imageLoader a
 * Navigator, dradaVoStore an ApiService, downloadManager a TransactionStore,
 * issueStringProvider a CydenexViewFactory, downloadTracker an Executor). Go by the declared
 * type when wiring them. Every setter assigns without checks.
 */
public abstract class MainPublicationIssueSelectionFragmentInjector {
  public static void injectFeatures(MainPublicationIssueSelectionFragment target,
      AppConfiguration features) {
    target.features = features;
  }

  /**
   * Stores whatever Context is passed; this class does not narrow it to the application context.
   */
  public static void injectAppContext(MainPublicationIssueSelectionFragment target,
      Context appContext) {
    target.appContext = appContext;
  }

  public static void injectIssueSelector(MainPublicationIssueSelectionFragment target,
      IssueActions issueSelector) {
    target.issueSelector = issueSelector;
  }

  public static void injectBillingStore(MainPublicationIssueSelectionFragment target,
      IssueStatusManager billingStore) {
    target.billingStore = billingStore;
  }

  public static void injectLoaderRemover(MainPublicationIssueSelectionFragment target,
      LiveConfigurationListener loaderRemover) {
    target.loaderRemover = loaderRemover;
  }

  public static void injectTracker(MainPublicationIssueSelectionFragment target,
      IssueArchive tracker) {
    target.tracker = tracker;
  }

  public static void injectScrollHelper(MainPublicationIssueSelectionFragment target,
      IssueScrollHelper scrollHelper) {
    target.scrollHelper = scrollHelper;
  }

  public static void injectImageLoader(MainPublicationIssueSelectionFragment target,
      Navigator imageLoader) {
    target.navigator = imageLoader;
  }

  public static void injectDradaVoStore(MainPublicationIssueSelectionFragment target,
      ApiService dradaVoStore) {
    target.apiService = dradaVoStore;
  }

  public static void injectPresenter(MainPublicationIssueSelectionFragment target,
      IssuePresenter2 presenter) {
    target.presenter = presenter;
  }

  public static void injectDownloadManager(MainPublicationIssueSelectionFragment target,
      TransactionStore downloadManager) {
    target.transactionStore = downloadManager;
  }

  public static void injectIssueStringProvider(MainPublicationIssueSelectionFragment target,
      CydenexViewFactory issueStringProvider) {
    target.viewFactory = issueStringProvider;
  }

  public static void injectDownloadTracker(MainPublicationIssueSelectionFragment target,
      Executor downloadTracker) {
    target.downloadTracker = downloadTracker;
  }
}
