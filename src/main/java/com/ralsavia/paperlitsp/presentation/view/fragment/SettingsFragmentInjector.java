/*
 * Static setters that fill five SettingsFragment fields, each by a direct assignment that
 * overwrites any earlier value and stores null as given.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.images.BitmapLoader;
import app.settings.PushNotificationHandler;

public abstract class SettingsFragmentInjector {
  public static void injectAppSettings(SettingsFragment target, AppConfiguration appSettings) {
    target.appSettings = appSettings;
  }

  public static void injectImageLoader(SettingsFragment target, BitmapLoader imageLoader) {
    target.imageLoader = imageLoader;
  }

  public static void injectThemeManager(SettingsFragment target,
      LiveConfigurationListener themeManager) {
    target.themeManager = themeManager;
  }

  /**
   * The broadcast manager is the androidx LocalBroadcastManager, as in the issue-details and
   * tabbed-container injectors.
   */
  public static void injectBroadcastManager(SettingsFragment target,
      LocalBroadcastManager broadcastManager) {
    target.broadcastManager = broadcastManager;
  }

  /**
   * pushManager is a PushNotificationHandler from app.settings.
   */
  public static void injectPushManager(SettingsFragment target, PushNotificationHandler pushManager) {
    target.pushManager = pushManager;
  }
}
