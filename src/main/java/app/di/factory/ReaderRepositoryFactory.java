package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import navigation.ProviderInfo;

/**
 * Supplies ProviderInfo from the module's provideProviderInfo on every get(); any caching is up to
 * the module.
 */
public final class ReaderRepositoryFactory implements DependencyProvider<ProviderInfo> {
    private final AppModule component;

    public ReaderRepositoryFactory(AppModule component) {
        this.component = component;
    }

    public static ReaderRepositoryFactory create(AppModule component) {
        return new ReaderRepositoryFactory(component);
    }

    public static ProviderInfo provideReaderRepository(AppModule instance) {
        // A null result fails here with the given message rather than at the point of use.
        return Preconditions.checkNotNull(
                instance.provideProviderInfo(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProviderInfo get() {
        return provideReaderRepository(component);
    }
}
