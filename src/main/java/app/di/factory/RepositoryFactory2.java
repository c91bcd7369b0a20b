package app.di.factory;

import app.links.HomeNavigator;
import inject.DependencyProvider;
import dagger.internal.Preconditions;
import navigation.Navigator;

/**
 * Supplies a Navigator by passing a HomeNavigator from the provider to the module's bindNavigator
 * on each get().
 */
public final class RepositoryFactory2 implements DependencyProvider<Navigator> {
    private final AppModule module;

    private final DependencyProvider<HomeNavigator> provider;

    public RepositoryFactory2(
            AppModule module,
            DependencyProvider<HomeNavigator> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static RepositoryFactory2 create(
            AppModule module, DependencyProvider<HomeNavigator> provider) {
        return new RepositoryFactory2(module, provider);
    }

    public static Navigator provideNavigator(
            AppModule instance, HomeNavigator homeNavigator) {
        // Null from bindNavigator fails here with the given message, so callers always get a
        // non-null Navigator.
        return Preconditions.checkNotNull(
                instance.bindNavigator(homeNavigator), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Navigator get() {
        // One provider lookup per call; the resulting Navigator's lifetime is whatever the module
        // returns.
        return provideNavigator(module, provider.get());
    }
}
