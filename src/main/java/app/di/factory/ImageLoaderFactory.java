/*
 * Provides a SearchService from the module's provideSearch. get() delegates to the static
 * provideSearch, where checkNotNull turns a null module result into a NullPointerException with
 * the fixed message.
 */
package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import search.SearchService;

public final class ImageLoaderFactory implements DependencyProvider<SearchService> {
    /**
     * Kept for every get(); any reuse of the SearchService is decided by the module.
     */
    private final AppModule module;

    public ImageLoaderFactory(AppModule module) {
        this.module = module;
    }

    public static ImageLoaderFactory create(AppModule module) {
        return new ImageLoaderFactory(module);
    }

    public static SearchService provideSearch(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideSearch(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SearchService get() {
        return provideSearch(module);
    }
}
