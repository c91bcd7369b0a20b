package app.di.factory;

import app.images.BitmapLoader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a BitmapLoader from the module's provideBitmapLoader on every get(); any reuse is up to
 * the module.
 */
public final class FontFactory implements DependencyProvider<BitmapLoader> {
    private final AppModule module;

    public FontFactory(AppModule module) {
        this.module = module;
    }

    public static FontFactory create(AppModule module) {
        return new FontFactory(module);
    }

    public static BitmapLoader provideBitmapLoader(AppModule instance) {
        // A null result fails fast here with the given message.
        return Preconditions.checkNotNull(
                instance.provideBitmapLoader(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BitmapLoader get() {
        return provideBitmapLoader(module);
    }
}
