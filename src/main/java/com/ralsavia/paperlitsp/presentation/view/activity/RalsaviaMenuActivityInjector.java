/*
 * Static setters that fill the appConfiguration, controller and menuPresenter fields of
 * RalsaviaMenuActivity; controller is used from onCreate and menuPresenter from onStart without
 * null checks, so both must be set by then.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import app.config2.AppConfiguration;
import app.home3.ReaderMenuController;
import app.home3.SsoLoginHandler;

public abstract class RalsaviaMenuActivityInjector {
  public static void injectAppConfiguration(RalsaviaMenuActivity target,
      AppConfiguration appConfiguration) {
    target.appConfiguration = appConfiguration;
  }

  public static void injectController(RalsaviaMenuActivity target,
      ReaderMenuController controller) {
    target.controller = controller;
  }

  public static void injectMenuPresenter(RalsaviaMenuActivity target,
      SsoLoginHandler menuPresenter) {
    target.menuPresenter = menuPresenter;
  }
}
