/*
 * Two static setters for an SPAppListFragment: one stores an ArchiveOptionsPresenter, the other an
 * IssueScrollHelper under the name progressHelper.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.home3.ArchiveOptionsPresenter;

import com.ralsavia.paperlitsp.presentation.view.component.IssueScrollHelper;

public abstract class SPAppListFragmentInjector {
  public static void injectPresenter(SPAppListFragment target, ArchiveOptionsPresenter presenter) {
    target.presenter = presenter;
  }

  public static void injectProgressHelper(SPAppListFragment target,
      IssueScrollHelper progressHelper) {
    target.progressHelper = progressHelper;
  }
}
