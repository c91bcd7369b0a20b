/*
 * Static setters that each write one dependency straight into a PelleVikFragment field,
 * overwriting any earlier value. The fragment must be able to expose these fields to this package.
 */
package app.pellevik.inject;

import app.config2.AppConfiguration;
import app.view.ReaderActions;
import com.ralsavia.paperlitsp.presentation.view.fragment.pellevik.PelleVikFragment;
import navigation.Navigator;
import reader.pellevik.PelleVikController;

/**
 * Field setters for PelleVikFragment, each named after the field it sets.
 */
public abstract class PelleVikFragmentInjector {

    /**
     * The ppAnalytics field is assigned the ReaderActions instance.
     */
    public static void injectPpAnalytics(PelleVikFragment instance, ReaderActions readerActions) {
        instance.ppAnalytics = readerActions;
    }

    public static void injectNavigator(PelleVikFragment instance, Navigator navigator) {
        instance.navigator = navigator;
    }

    public static void injectConfiguration(PelleVikFragment instance, AppConfiguration config) {
        instance.configuration = config;
    }

    public static void injectPresenter(PelleVikFragment instance, PelleVikController controller) {
        instance.presenter = controller;
    }
}
