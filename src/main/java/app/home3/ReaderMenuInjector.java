/*
 * Static setters that assign ReaderMenuController's package-visible tab bar view, fallback view
 * and configuration. All of them must run before the controller's attach, which reads them.
 */
package app.home3;

import app.config2.AppConfiguration;

abstract public class ReaderMenuInjector {

    public static void injectTabBarView(ReaderMenuController instance, TabBarPresenter tabBarView) {
        instance.tabBarView = tabBarView;
    }

    public static void injectConfiguration(ReaderMenuController instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static void injectFallbackView(ReaderMenuController instance, ResideMenuPresenter resideMenuView) {
        instance.fallbackView = resideMenuView;
    }
}
