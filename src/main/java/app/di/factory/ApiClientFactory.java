package app.di.factory;

import app.crypto.FontLoader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a FontLoader from the module's provideFontManager on every get(), with no caching here.
 */
public final class ApiClientFactory implements DependencyProvider<FontLoader> {
    private final AppModule component;

    public ApiClientFactory(AppModule component) {
        this.component = component;
    }

    public static ApiClientFactory create(AppModule component) {
        return new ApiClientFactory(component);
    }

    public static FontLoader provideApiClient(AppModule instance) {
        // A null result fails fast here with the given message.
        return Preconditions.checkNotNull(
                instance.provideFontManager(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FontLoader get() {
        return provideApiClient(component);
    }
}
