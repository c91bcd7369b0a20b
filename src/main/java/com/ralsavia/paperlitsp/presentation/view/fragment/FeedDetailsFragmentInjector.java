/*
 * Static setters that store a font loader and a theme listener on a FeedDetailsFragment; each
 * overwrites its field, so a later call replaces an earlier value.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.LiveConfigurationListener;
import app.crypto.FontLoader;

public abstract class FeedDetailsFragmentInjector {
  public static void injectFontLoader(FeedDetailsFragment target, FontLoader fontLoader) {
    target.fontLoader = fontLoader;
  }

  public static void injectThemeManager(FeedDetailsFragment target,
      LiveConfigurationListener themeManager) {
    target.themeManager = themeManager;
  }
}
