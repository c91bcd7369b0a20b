/*
 * Holds one static setter that stores the given presenter in a CouponFragment's articlePresenter
 * field.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.home3.ArticleViewPresenter;

public abstract class CouponFragmentInjector {
  public static void injectPresenter(CouponFragment target, ArticleViewPresenter presenter) {
    target.articlePresenter = presenter;
  }
}
