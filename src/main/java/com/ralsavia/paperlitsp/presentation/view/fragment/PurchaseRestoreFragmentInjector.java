/*
 * Three static setters that place a feature-flag configuration, a bitmap loader and a navigator on
 * a PurchaseRestoreFragment; the calls can run in any order.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.images.BitmapLoader;

import navigation.Navigator;

/**
 * Static setters for PurchaseRestoreFragment fields.
 */
public abstract class PurchaseRestoreFragmentInjector {
  /**
   * featureFlags is an AppConfiguration.
   */
  public static void injectFeatureFlags(PurchaseRestoreFragment target, AppConfiguration featureFlags) {
    target.featureFlags = featureFlags;
  }

  /**
   * imageLoader is a BitmapLoader.
   */
  public static void injectImageLoader(PurchaseRestoreFragment target, BitmapLoader imageLoader) {
    target.imageLoader = imageLoader;
  }

  public static void injectNavigator(PurchaseRestoreFragment target, Navigator navigator) {
    target.navigator = navigator;
  }
}
