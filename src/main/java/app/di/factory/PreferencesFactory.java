/*
 * Adapts the module's ReaderActions method to DependencyProvider. get() calls the static
 * provideReaderActions, whose checkNotNull throws NullPointerException with the fixed message if
 * the module returns null.
 */
package app.di.factory;

import app.view.ReaderActions;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies ReaderActions from the module's provideReaderActions on every get(), with no caching in
 * this class.
 */
public final class PreferencesFactory implements DependencyProvider<ReaderActions> {
    private final AppModule module;

    public PreferencesFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Same as the constructor; a null module is accepted here and only fails once get() runs.
     */
    public static PreferencesFactory create(AppModule module) {
        return new PreferencesFactory(module);
    }

    public static ReaderActions provideReaderActions(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideReaderActions(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ReaderActions get() {
        return provideReaderActions(module);
    }
}
