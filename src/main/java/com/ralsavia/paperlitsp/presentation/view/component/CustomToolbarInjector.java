/*
 * Each setter writes one CustomToolbar field directly, with no checks. Setter and field names
 * mostly match, but the types are not what the names suggest in several places.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.images.BitmapLoader;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.image.cache.ImageLoader;
import app.cydenex.template.CydenexViewFactory;
import app.host.Viewer;

/**
 * Static setters for CustomToolbar.
 */
public abstract class CustomToolbarInjector {
    public static void setImageLoader(CustomToolbar target, ImageLoader imageLoader) {
        target.imageLoader = imageLoader;
    }

    public static void setConfiguration(CustomToolbar target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setThemeManager(CustomToolbar target, Viewer themeManager) {
        // Writes the capitalized field ThemeManager, whose type is Viewer.
        target.ThemeManager = themeManager;
    }

    public static void setBitmapLoader(CustomToolbar target, BitmapLoader bitmapLoader) {
        target.bitmapLoader = bitmapLoader;
    }

    /**
     * The preferences field takes a LiveConfigurationListener.
     */
    public static void setPreferences(CustomToolbar target, LiveConfigurationListener preferences) {
        target.preferences = preferences;
    }

    /**
     * The resourceHelper field takes a CydenexViewFactory.
     */
    public static void setResourceHelper(CustomToolbar target, CydenexViewFactory resourceHelper) {
        target.resourceHelper = resourceHelper;
    }
}
