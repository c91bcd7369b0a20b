package app.viewmodel;

import android.content.Context;

import app.config2.AppConfiguration;
import app.images.BitmapLoader;

/**
 * Utility used to inject the services used in the credits view model.
 */
public abstract class CreditsViewModelInjector {

    /**
     * Injects a deviceInfo object into the view model.
     *
     * @param viewModel the view model to inject
     * @param deviceInfo the device information service
     */
    public static void injectDeviceInfo(CreditsViewModel viewModel, AppConfiguration deviceInfo) {
        // This writes the field directly. Labels already built in the constructor are not
        // recomputed, so it only matters before construction finishes.
        viewModel.deviceInfo = deviceInfo;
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
     * Injects a settings object into the view model.
     *
     * @param viewModel the view model to inject
     * @param settings the settings to inject
     */
    public static void injectSettings(CreditsViewModel viewModel, BitmapLoader settings) {
        // The settings object supplies the logo once, during construction.
        viewModel.settings = settings;
    }
}
