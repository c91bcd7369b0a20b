/*
 * Builds a ConfigurationManager from six dependency providers. The providers are stored at
 * construction. Each get call asks every provider for an instance and passes the results to a new
 * ConfigurationManager, so no manager is kept between calls. The static create method is a
 * shorthand for the constructor.
 */
package app.config2;

import category.CategoryAdapter;
import api.ApiService;
import inject.DependencyProvider;
import threading.Executor;
import threading.MenuHandler;

public final class ServicesFactory implements DependencyProvider<ConfigurationManager> {
    private final DependencyProvider<ApiService> apiServiceProvider;
    private final DependencyProvider<CategoryAdapter> categoryAdapterProvider;
    private final DependencyProvider<Executor> executorProvider;
    private final DependencyProvider<AppConfiguration> appConfigurationProvider;
    private final DependencyProvider<LiveConfigurationListener> liveConfigurationListenerProvider;
    private final DependencyProvider<MenuHandler> menuHandlerProvider;

    /**
     * The parameters are stored in the order that get later passes to the manager, whatever order
     * the fields are declared in.
     */
    public ServicesFactory(DependencyProvider<AppConfiguration> appConfigurationProvider, DependencyProvider<ApiService> apiServiceProvider, DependencyProvider<CategoryAdapter> categoryAdapterProvider, DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<LiveConfigurationListener> liveConfigurationListenerProvider) {
        this.appConfigurationProvider = appConfigurationProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.categoryAdapterProvider = categoryAdapterProvider;
        this.executorProvider = executorProvider;
        this.menuHandlerProvider = menuHandlerProvider;
        this.liveConfigurationListenerProvider = liveConfigurationListenerProvider;
    }

    /**
     * Java evaluates the arguments left to right, so the providers are asked in the order listed,
     * and each call returns a new manager.
     */
    @Override
    public ConfigurationManager get() {
        // Arguments follow ConfigurationManager's constructor order, with the configuration provider
        // first.
        return new ConfigurationManager(this.appConfigurationProvider.get(), this.apiServiceProvider.get(), this.categoryAdapterProvider.get(), this.executorProvider.get(), this.menuHandlerProvider.get(), this.liveConfigurationListenerProvider.get());
    }

    /**
     * Takes the same providers in the same order as the constructor and forwards them unchanged.
     */
    public static ServicesFactory create(DependencyProvider<AppConfiguration> appConfigurationProvider, DependencyProvider<ApiService> apiServiceProvider, DependencyProvider<CategoryAdapter> categoryAdapterProvider, DependencyProvider<Executor> executorProvider, DependencyProvider<MenuHandler> menuHandlerProvider, DependencyProvider<LiveConfigurationListener> liveConfigurationListenerProvider) {
        return new ServicesFactory(appConfigurationProvider, apiServiceProvider, categoryAdapterProvider, executorProvider, menuHandlerProvider, liveConfigurationListenerProvider);
    }
}
