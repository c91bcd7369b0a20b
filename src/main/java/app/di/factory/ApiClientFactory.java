/*
 * Wraps the module's FontLoader method so injection sees only non-null values. get() calls the
 * static provideFontLoader, and a null result throws NullPointerException with the fixed message.
 */
package app.di.factory;

import app.crypto.FontLoader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a FontLoader from the module's provideFontLoader on every get(), with no caching here.
 */
public final class ApiClientFactory implements DependencyProvider<FontLoader> {
    private final AppModule module;

    public ApiClientFactory(AppModule module) {
        this.module = module;
    }

    public static ApiClientFactory create(AppModule module) {
        return new ApiClientFactory(module);
    }

    /**
     * Static so callers can skip the factory object; a null module fails with NullPointerException
     * on the call itself.
     */
    public static FontLoader provideFontLoader(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideFontLoader(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FontLoader get() {
        return provideFontLoader(module);
    }
}
