/*
 * Sets an activity's image loader field directly, with no checks.
 */
package app.settings;

import app.image.cache.ImageLoader;

public abstract class ActionInjector {

    public static void setImageLoader(BaseActivity target, ImageLoader value) {
        target.imageLoader = value;
    }
}
