/*
 * Adapts the module's ConfigResolver method to DependencyProvider. get() forwards to the static
 * provideConfigResolver, where checkNotNull throws NullPointerException with the fixed message on
 * a null result.
 */
package app.di.factory;

import app.host.ConfigResolver;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a ConfigResolver from the module's provideConfigResolver on every get(), with no caching
 * in this class.
 */
public final class PlaybackFactory implements DependencyProvider<ConfigResolver> {
    /**
     * Read on every get(); whether each call yields the same ConfigResolver is up to the module.
     */
    private final AppModule module;

    public PlaybackFactory(AppModule module) {
        this.module = module;
    }

    public static PlaybackFactory create(AppModule module) {
        return new PlaybackFactory(module);
    }

    public static ConfigResolver provideConfigResolver(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideConfigResolver(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ConfigResolver get() {
        return provideConfigResolver(module);
    }
}
