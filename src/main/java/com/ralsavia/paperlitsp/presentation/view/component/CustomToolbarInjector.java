package com.ralsavia.paperlitsp.presentation.view.component;

import app.images.BitmapLoader;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.image.cache.ImageLoader;
import app.cydenex.template.CydenexViewFactory;
import app.host.Viewer;

/**
 * Static setters for CustomToolbar. Parameter names do not match the target fields, so go by the
 * assignment and not the method name.
 */
public abstract class CustomToolbarInjector {
    public static void setImageLoader(CustomToolbar target, ImageLoader imageLoader) {
        target.imageLoader = imageLoader;
    }

    public static void setThemeProvider(CustomToolbar target, AppConfiguration themeProvider) {
        target.configuration = themeProvider;
    }

    public static void setMenuBuilder(CustomToolbar target, Viewer menuBuilder) {
        target.ThemeManager = menuBuilder;
    }

    public static void setNavigator(CustomToolbar target, BitmapLoader navigator) {
        target.bitmapLoader = navigator;
    }

    public static void setImageCache(CustomToolbar target, LiveConfigurationListener imageCache) {
        target.preferences = imageCache;
    }

    public static void setSettings(CustomToolbar target, CydenexViewFactory settings) {
        target.resourceHelper = settings;
    }
}
