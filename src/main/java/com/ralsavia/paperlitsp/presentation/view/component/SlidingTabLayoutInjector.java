package com.ralsavia.paperlitsp.presentation.view.component;

import app.images.BitmapLoader;
import app.config2.LiveConfigurationListener;
import app.cydenex.template.CydenexViewFactory;

/**
 * Static setters for SlidingTabLayout. Each sets a field whose name differs from the parameter's.
 */
public abstract class SlidingTabLayoutInjector {
    public static void setNavigator(SlidingTabLayout target, BitmapLoader navigator) {
        target.iconProvider = navigator;
    }

    public static void setImageCache(SlidingTabLayout target, LiveConfigurationListener imageCache) {
        target.styleBinder = imageCache;
    }

    public static void setSettings(SlidingTabLayout target, CydenexViewFactory settings) {
        target.resourceResolver = settings;
    }
}
