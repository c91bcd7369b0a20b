/*
 * Adapts the module's LinkHandler method to DependencyProvider. get() goes through the static
 * provideLinkHandler, where a null from the module throws NullPointerException with the fixed
 * message.
 */
package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import app.navigation.LinkHandler;

/**
 * Supplies LinkHandler from the module's provideLinkHandler on every get(); any caching is up to
 * the module.
 */
public final class ReaderRepositoryFactory implements DependencyProvider<LinkHandler> {
    private final AppModule module;

    public ReaderRepositoryFactory(AppModule module) {
        this.module = module;
    }

    public static ReaderRepositoryFactory create(AppModule module) {
        return new ReaderRepositoryFactory(module);
    }

    /**
     * Static so injection code can call it with a module directly; a null module throws
     * NullPointerException before the check.
     */
    public static LinkHandler provideLinkHandler(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideLinkHandler(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LinkHandler get() {
        return provideLinkHandler(module);
    }
}
