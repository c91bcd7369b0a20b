/*
 * Each setter writes one SlidingTabLayout field directly, with no checks; the field types do not
 * follow the setter names.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.images.BitmapLoader;
import app.config2.LiveConfigurationListener;
import app.cydenex.template.CydenexViewFactory;

/**
 * Static setters for SlidingTabLayout.
 */
public abstract class SlidingTabLayoutInjector {
    /**
     * The iconProvider field takes a BitmapLoader.
     */
    public static void setIconProvider(SlidingTabLayout target, BitmapLoader iconProvider) {
        target.iconProvider = iconProvider;
    }

    /**
     * The styleBinder field takes a LiveConfigurationListener.
     */
    public static void setStyleBinder(SlidingTabLayout target, LiveConfigurationListener styleBinder) {
        target.styleBinder = styleBinder;
    }

    /**
     * The resourceResolver field takes a CydenexViewFactory.
     */
    public static void setResourceResolver(SlidingTabLayout target, CydenexViewFactory resourceResolver) {
        target.resourceResolver = resourceResolver;
    }
}
