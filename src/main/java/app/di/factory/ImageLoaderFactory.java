package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import search.SearchService;

/**
 * Supplies a SearchService from the module's provideSearch on every get(), with no caching here.
 */
public final class ImageLoaderFactory implements DependencyProvider<SearchService> {
    private final AppModule component;

    public ImageLoaderFactory(AppModule component) {
        this.component = component;
    }

    public static ImageLoaderFactory create(AppModule component) {
        return new ImageLoaderFactory(component);
    }

    public static SearchService provideSearch(AppModule instance) {
        // A null result fails fast here with the given message.
        return Preconditions.checkNotNull(
                instance.provideSearch(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SearchService get() {
        return provideSearch(component);
    }
}
