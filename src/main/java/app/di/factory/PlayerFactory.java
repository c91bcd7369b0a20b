/*
 * Turns the module's provideViewer into a DependencyProvider whose get() never returns null,
 * because the static helper throws NullPointerException with the fixed message instead.
 */
package app.di.factory;

import app.host.Viewer;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a Viewer from the module's provideViewer each time get() runs, with no caching here.
 */
public final class PlayerFactory implements DependencyProvider<Viewer> {
    private final AppModule module;

    public PlayerFactory(AppModule module) {
        this.module = module;
    }

    public static PlayerFactory create(AppModule module) {
        return new PlayerFactory(module);
    }

    /**
     * Static so a Viewer can be taken from a module without building this factory.
     */
    public static Viewer provideViewer(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideViewer(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Viewer get() {
        return provideViewer(module);
    }
}
