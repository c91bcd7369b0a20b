package app.pellevik.inject;

import app.config2.AppConfiguration;
import app.view.ReaderActions;
import com.ralsavia.paperlitsp.presentation.view.fragment.pellevik.PelleVikFragment;
import navigation.Navigator;
import reader.pellevik.PelleVikController;

/**
 * Field setters for PelleVikFragment; the method names do not match the fields they set, so
 * check the parameter type before calling.
 */
public abstract class PelleVikFragmentInjector {

    public static void injectDataStore(PelleVikFragment instance, ReaderActions readerActions) {
        instance.ppAnalytics = readerActions;
    }

    public static void injectNavigator(PelleVikFragment instance, Navigator navigator) {
        instance.navigator = navigator;
    }

    /**
     * Sets the appConfiguration field, not a presenter.
     */
    public static void injectPresenter(PelleVikFragment instance, AppConfiguration config) {
        instance.configuration = config;
    }

    /**
     * Sets the pelleVikController field, not a config.
     */
    public static void injectConfig(PelleVikFragment instance, PelleVikController controller) {
        instance.presenter = controller;
    }
}
