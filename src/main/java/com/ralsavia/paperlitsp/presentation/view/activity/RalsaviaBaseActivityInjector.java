/*
 * Static setters that write the configuration and lifecycleHandler fields of RalsaviaBaseActivity;
 * both are read without null checks in onPostCreate and onResume, so they must be set before those
 * run.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.config2.AppConfiguration;
import app.view.ReaderActions;

public abstract class RalsaviaBaseActivityInjector {
  public static void injectConfiguration(RalsaviaBaseActivity target, AppConfiguration configuration) {
    target.configuration = configuration;
  }

  public static void injectLifecycleHandler(RalsaviaBaseActivity target,
      ReaderActions lifecycleHandler) {
    target.lifecycleHandler = lifecycleHandler;
  }
}
