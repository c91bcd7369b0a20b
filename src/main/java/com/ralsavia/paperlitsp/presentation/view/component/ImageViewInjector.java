/*
 * Static setters for CachedUrlImageView's imageLoader and viewRegistry; the viewRegistry field
 * holds a LiveConfigurationListener.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.LiveConfigurationListener;
import app.image.cache.ImageLoader;

public abstract class ImageViewInjector {
    public static void setImageLoader(CachedUrlImageView target, ImageLoader imageLoader) {
        target.imageLoader = imageLoader;
    }

    public static void setViewRegistry(CachedUrlImageView target, LiveConfigurationListener viewRegistry) {
        target.viewRegistry = viewRegistry;
    }
}
