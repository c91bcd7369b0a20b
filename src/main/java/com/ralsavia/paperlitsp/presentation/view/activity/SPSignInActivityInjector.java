/*
 * Static setter that writes the presenter field of SPSignInActivity.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.home3.SsoEntryPresenter;

public abstract class SPSignInActivityInjector {
  public static void injectPresenter(SPSignInActivity target, SsoEntryPresenter presenter) {
    target.presenter = presenter;
  }
}
