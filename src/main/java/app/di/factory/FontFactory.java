package app.di.factory;

import app.images.BitmapLoader;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a BitmapLoader from the module's provideBitmapLoader on every get(); any reuse is up to
 * the module.
 */
public final class FontFactory implements DependencyProvider<BitmapLoader> {
    private final AppModule component;

    public FontFactory(AppModule component) {
        this.component = component;
    }

    public static FontFactory create(AppModule component) {
        return new FontFactory(component);
    }

    public static BitmapLoader provideBitmapLoader(AppModule instance) {
        // A null result fails fast here with the given message.
        return Preconditions.checkNotNull(
                instance.provideBitmapLoader(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BitmapLoader get() {
        return provideBitmapLoader(component);
    }
}
