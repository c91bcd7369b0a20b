/*
 * Static setters that fill the package-private dependency fields of SPSplashScreenActivity, one
 * field per method, with no null checks. appSettings is read in onCreate, and configManager after
 * recreation too; executor, transactionStore and transactionSender are used once a configuration
 * broadcast arrives. All of them must be set before those points.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.reader.util.PPNotificationManager;

import api.ApiService;
import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.config2.ConfigurationManager;
import app.home3.ArchiveOptionsPresenter;
import app.home3.SsoLoginHandler;
import app.ralsavia.FirebaseManager;
import threading.Executor;

public abstract class SPSplashScreenActivityInjector {
  /**
   * Its isValidResponse result decides whether the transactions are marked as sent.
   */
  public static void injectTransactionSender(SPSplashScreenActivity target,
      ApiService transactionSender) {
    target.transactionSender = transactionSender;
  }

  public static void injectArchiveOptionsPresenter(SPSplashScreenActivity target,
      ArchiveOptionsPresenter archiveOptionsPresenter) {
    target.archiveOptionsPresenter = archiveOptionsPresenter;
  }

  public static void injectConfigManager(SPSplashScreenActivity target,
      AppConfiguration configManager) {
    target.configManager = configManager;
  }

  public static void injectAppSettings(SPSplashScreenActivity target,
      ConfigurationManager appSettings) {
    target.appSettings = appSettings;
  }

  /**
   * Used only to tell whether notifications are already enabled on first launch.
   */
  public static void injectNotificationPermissions(SPSplashScreenActivity target,
      PPNotificationManager notificationPermissions) {
    target.notificationPermissions = notificationPermissions;
  }

  public static void injectTransactionStore(SPSplashScreenActivity target,
      TransactionStore transactionStore) {
    target.transactionStore = transactionStore;
  }

  public static void injectSsoLoginHandler(SPSplashScreenActivity target,
      SsoLoginHandler ssoLoginHandler) {
    target.ssoLoginHandler = ssoLoginHandler;
  }

  /**
   * deviceInfo registers with this manager in continueStartup, and the bundle id is passed to it
   * after sign-in.
   */
  public static void injectFirebaseManager(SPSplashScreenActivity target,
      FirebaseManager firebaseManager) {
    target.firebaseManager = firebaseManager;
  }

  /**
   * Receives the sendStoreTransactions task when transactions are due.
   */
  public static void injectExecutor(SPSplashScreenActivity target, Executor executor) {
    target.executor = executor;
  }
}
