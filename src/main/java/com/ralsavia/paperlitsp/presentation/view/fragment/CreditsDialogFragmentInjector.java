/*
 * Static setters that store a CreditsDialogFragment's settings and theme listener; being abstract
 * with only static members, the class is never instantiated.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;

public abstract class CreditsDialogFragmentInjector {
  public static void injectSettings(CreditsDialogFragment target, AppConfiguration settings) {
    target.settings = settings;
  }

  public static void injectThemeManager(CreditsDialogFragment target,
      LiveConfigurationListener themeManager) {
    target.themeManager = themeManager;
  }
}
