/*
 * Adapts the module's CydenexViewFactory method to DependencyProvider. get() forwards to the
 * static provideCydenexViewFactory, whose checkNotNull throws NullPointerException with the fixed
 * message if the module returns null.
 */
package app.di.factory;

import app.cydenex.template.CydenexViewFactory;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a CydenexViewFactory from the module's provideCydenexViewFactory each time get() runs.
 */
public final class TrackerFactory implements DependencyProvider<CydenexViewFactory> {
    private final AppModule module;

    public TrackerFactory(AppModule module) {
        this.module = module;
    }

    public static TrackerFactory create(AppModule module) {
        return new TrackerFactory(module);
    }

    /**
     * Static so a CydenexViewFactory can be taken from a module directly; a null module throws
     * NullPointerException at the call.
     */
    public static CydenexViewFactory provideCydenexViewFactory(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideCydenexViewFactory(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CydenexViewFactory get() {
        return provideCydenexViewFactory(module);
    }
}
