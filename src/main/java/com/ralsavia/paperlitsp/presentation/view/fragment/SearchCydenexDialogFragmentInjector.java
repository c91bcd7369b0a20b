/*
 * Two static setters that give a SearchCydenexDialogFragment its IssueActions source and its
 * SearchPresenter; the call order does not matter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.home3.IssueActions;
import app.home3.SearchPresenter;

/**
 * Static setters for SearchCydenexDialogFragment fields; each only assigns.
 */
public abstract class SearchCydenexDialogFragmentInjector {
  /**
   * issueDataProvider is typed IssueActions.
   */
  public static void injectIssueDataProvider(SearchCydenexDialogFragment target,
      IssueActions issueDataProvider) {
    target.issueDataProvider = issueDataProvider;
  }

  public static void injectPresenter(SearchCydenexDialogFragment target,
      SearchPresenter presenter) {
    target.presenter = presenter;
  }
}
