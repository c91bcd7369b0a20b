/*
 * Stores thirteen collaborators on a MainPublicationIssueSelectionFragment, one static method per
 * field. The fields are assigned directly, so they must stay non-private. Because no setter reads
 * another field, the calls can run in any order, and a repeated call replaces the earlier value.
 */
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
 * Static field setters for MainPublicationIssueSelectionFragment. billingStore holds an
 * IssueStatusManager. Every setter assigns without checks.
 */
public abstract class MainPublicationIssueSelectionFragmentInjector {
  public static void injectFeatures(MainPublicationIssueSelectionFragment target,
      AppConfiguration features) {
    target.features = features;
  }

  /**
   * Whatever Context is passed stays referenced by the fragment for as long as the field holds it.
   */
  public static void injectAppContext(MainPublicationIssueSelectionFragment target,
      Context appContext) {
    target.appContext = appContext;
  }

  /**
   * issueSelector is typed IssueActions, the same type SearchCydenexDialogFragment receives as
   * issueDataProvider.
   */
  public static void injectIssueSelector(MainPublicationIssueSelectionFragment target,
      IssueActions issueSelector) {
    target.issueSelector = issueSelector;
  }

  public static void injectBillingStore(MainPublicationIssueSelectionFragment target,
      IssueStatusManager billingStore) {
    target.billingStore = billingStore;
  }

  /**
   * loaderRemover is a LiveConfigurationListener, the type other fragments here receive as a theme
   * manager.
   */
  public static void injectLoaderRemover(MainPublicationIssueSelectionFragment target,
      LiveConfigurationListener loaderRemover) {
    target.loaderRemover = loaderRemover;
  }

  public static void injectIssueArchive(MainPublicationIssueSelectionFragment target,
      IssueArchive issueArchive) {
    target.issueArchive = issueArchive;
  }

  public static void injectScrollHelper(MainPublicationIssueSelectionFragment target,
      IssueScrollHelper scrollHelper) {
    target.scrollHelper = scrollHelper;
  }

  public static void injectNavigator(MainPublicationIssueSelectionFragment target,
      Navigator navigator) {
    target.navigator = navigator;
  }

  public static void injectApiService(MainPublicationIssueSelectionFragment target,
      ApiService apiService) {
    target.apiService = apiService;
  }

  /**
   * Takes IssuePresenter2, not the IssuePresenter given to the table-of-contents dialog.
   */
  public static void injectPresenter(MainPublicationIssueSelectionFragment target,
      IssuePresenter2 presenter) {
    target.presenter = presenter;
  }

  public static void injectTransactionStore(MainPublicationIssueSelectionFragment target,
      TransactionStore transactionStore) {
    target.transactionStore = transactionStore;
  }

  /**
   * viewFactory is a CydenexViewFactory, the type whose isEnabledItem call gates cover scaling in
   * IssueScrollListener.
   */
  public static void injectViewFactory(MainPublicationIssueSelectionFragment target,
      CydenexViewFactory viewFactory) {
    target.viewFactory = viewFactory;
  }

  /**
   * The Executor here is threading.Executor, not java.util.concurrent.Executor.
   */
  public static void injectExecutor(MainPublicationIssueSelectionFragment target,
      Executor executor) {
    target.executor = executor;
  }
}
