/*
 * Provider that builds a ReaderMenuController and fills its package-level fields through
 * ReaderMenuInjector. It supplies a reside-menu presenter, a tab-bar presenter and the app
 * configuration, each pulled from its own provider on every get call. Both presenters are fetched,
 * although attach later keeps only one.
 */
package app.home3;

import app.config2.AppConfiguration;
import inject.DependencyProvider;

public final class ReaderMenuControllerFactory implements DependencyProvider {
    private final DependencyProvider fallbackViewProvider;
    private final DependencyProvider tabBarViewProvider;
    private final DependencyProvider configurationProvider;

    public ReaderMenuControllerFactory(DependencyProvider fallbackViewProvider, DependencyProvider tabBarViewProvider, DependencyProvider configurationProvider) {
        this.fallbackViewProvider = fallbackViewProvider;
        this.tabBarViewProvider = tabBarViewProvider;
        this.configurationProvider = configurationProvider;
    }

    public static ReaderMenuControllerFactory create(DependencyProvider fallbackViewProvider, DependencyProvider tabBarViewProvider, DependencyProvider configurationProvider) {
        return new ReaderMenuControllerFactory(fallbackViewProvider, tabBarViewProvider, configurationProvider);
    }


    @Override
    public ReaderMenuController get() {
        // The constructor runs before injection, so it sees all three fields still null. The order
        // of the three injections does not matter, since attach reads them later.
        ReaderMenuController instance = new ReaderMenuController();
        ReaderMenuInjector.injectFallbackView(instance, (ResideMenuPresenter) fallbackViewProvider.get());
        ReaderMenuInjector.injectTabBarView(instance, (TabBarPresenter) tabBarViewProvider.get());
        ReaderMenuInjector.injectConfiguration(instance, (AppConfiguration) configurationProvider.get());
        return instance;
    }
}
