package app.viewmodel;

import android.content.Context;

import app.config2.AppConfiguration;
import app.images.BitmapLoader;

/**
 * Utility used to inject the services used in the credits view model.
 */
public abstract class CreditsViewModelInjector {

    /**
     * Injects a configuration object into the view model.
     *
     * @param viewModel the view model to inject
     * @param configuration the app configuration
     */
    public static void injectConfiguration(CreditsViewModel viewModel, AppConfiguration configuration) {
        // This writes the field directly. Labels already built in the constructor are not
        // recomputed, so it only matters before construction finishes.
        viewModel.configuration = configuration;
    }

    /**
     * Injects a context object into the view model.
     *
     * @param viewModel the view model to inject
     * @param context the context to inject
     */
    public static void injectContext(CreditsViewModel viewModel, Context context) {
        // The context is read for strings and package info while the constructor runs. A null
        // context there fails on the first label.
        viewModel.context = context;
    }

    /**
     * Injects a bitmap loader into the view model.
     *
     * @param viewModel the view model to inject
     * @param bitmapLoader the bitmap loader to inject
     */
    public static void injectBitmapLoader(CreditsViewModel viewModel, BitmapLoader bitmapLoader) {
        // The bitmap loader supplies the logo once, during construction.
        viewModel.bitmapLoader = bitmapLoader;
    }
}
