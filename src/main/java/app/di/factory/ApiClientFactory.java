package app.di.factory;

import app.crypto.FontLoader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a FontLoader from the module's provideFontLoader on every get(), with no caching here.
 */
public final class ApiClientFactory implements DependencyProvider<FontLoader> {
    private final AppModule component;

    public ApiClientFactory(AppModule component) {
        this.component = component;
    }

    public static ApiClientFactory create(AppModule component) {
        return new ApiClientFactory(component);
    }

    public static FontLoader provideFontLoader(AppModule instance) {
        // A null result fails fast here with the given message.
        return Preconditions.checkNotNull(
                instance.provideFontLoader(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FontLoader get() {
        return provideFontLoader(component);
    }
}
