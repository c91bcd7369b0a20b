package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import app.navigation.LinkHandler;

/**
 * Supplies LinkHandler from the module's provideLinkHandler on every get(); any caching is up to
 * the module.
 */
public final class ReaderRepositoryFactory implements DependencyProvider<LinkHandler> {
    private final AppModule component;

    public ReaderRepositoryFactory(AppModule component) {
        this.component = component;
    }

    public static ReaderRepositoryFactory create(AppModule component) {
        return new ReaderRepositoryFactory(component);
    }

    public static LinkHandler provideLinkHandler(AppModule instance) {
        // A null result fails here with the given message rather than at the point of use.
        return Preconditions.checkNotNull(
                instance.provideLinkHandler(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LinkHandler get() {
        return provideLinkHandler(component);
    }
}
