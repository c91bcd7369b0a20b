package app.config2;

import category.CategoryAdapter;
import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

/**
 * Builds a new ConfigurationManager on every get(), pulling each dependency from its provider at
 * that moment.
 */
public final class ServicesFactory implements DependencyProvider<ConfigurationManager> {
    private final DependencyProvider<ApiService> appProvider;
    private final DependencyProvider<CategoryAdapter> pdfProvider;
    private final DependencyProvider<Executor> searchProvider;
    private final DependencyProvider<AppConfiguration> sessionProvider;
    private final DependencyProvider<LiveConfigurationListener> settingsProvider;
    private final DependencyProvider<MenuHandler> tokenProvider;

    /**
     * The parameter order differs from the field declaration order; callers must match this
     * signature, not the field list.
     */
    public ServicesFactory(DependencyProvider<AppConfiguration> sessionProvider, DependencyProvider<ApiService> appProvider, DependencyProvider<CategoryAdapter> pdfProvider, DependencyProvider<Executor> searchProvider, DependencyProvider<MenuHandler> tokenProvider, DependencyProvider<LiveConfigurationListener> settingsProvider) {
        this.sessionProvider = sessionProvider;
        this.appProvider = appProvider;
        this.pdfProvider = pdfProvider;
        this.searchProvider = searchProvider;
        this.tokenProvider = tokenProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public ConfigurationManager get() {
        // Arguments follow ConfigurationManager's constructor order, with the session provider
        // first.
        return new ConfigurationManager(this.sessionProvider.get(), this.appProvider.get(), this.pdfProvider.get(), this.searchProvider.get(), this.tokenProvider.get(), this.settingsProvider.get());
    }

    public static ServicesFactory create(DependencyProvider<AppConfiguration> sessionProvider, DependencyProvider<ApiService> appProvider, DependencyProvider<CategoryAdapter> pdfProvider, DependencyProvider<Executor> searchProvider, DependencyProvider<MenuHandler> tokenProvider, DependencyProvider<LiveConfigurationListener> settingsProvider) {
        return new ServicesFactory(sessionProvider, appProvider, pdfProvider, searchProvider, tokenProvider, settingsProvider);
    }
}
