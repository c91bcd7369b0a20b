package app.di.factory;

import app.reader2.PageLoader;
import app.reader2.PageLoaderImpl;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies the PageLoader interface from a PageLoaderImpl taken from the provider and passed to
 * the module's bindPageLoader.
 */
public final class HistoryFactory implements DependencyProvider<PageLoader> {
    private final AppModule module;

    private final DependencyProvider<PageLoaderImpl> provider;

    public HistoryFactory(
            AppModule module,
            DependencyProvider<PageLoaderImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static HistoryFactory create(
            AppModule module, DependencyProvider<PageLoaderImpl> provider) {
        return new HistoryFactory(module, provider);
    }

    public static PageLoader providePageLoader(
            AppModule instance, PageLoaderImpl pageLoader) {
        // A null from bindPageLoader fails here with the given message, so callers always get a
        // non-null PageLoader.
        return Preconditions.checkNotNull(
                instance.bindPageLoader(pageLoader), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PageLoader get() {
        // The implementation is resolved freshly on each call.
        return providePageLoader(module, provider.get());
    }
}
