/*
 * Provides a SettingsStore from the module's provideSettingsStore on each get(). The static helper
 * throws NullPointerException with the fixed message if the module returns null.
 */
package app.di.factory;

import inject.DependencyProvider;
import dagger.internal.Preconditions;
import settings.SettingsStore;

public final class SyncFactory implements DependencyProvider<SettingsStore> {
    /**
     * Kept for every get(); any sharing of the SettingsStore is decided by the module.
     */
    private final AppModule module;

    public SyncFactory(AppModule module) {
        this.module = module;
    }

    public static SyncFactory create(AppModule module) {
        return new SyncFactory(module);
    }

    public static SettingsStore provideSettingsStore(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideSettingsStore(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SettingsStore get() {
        return provideSettingsStore(module);
    }
}
