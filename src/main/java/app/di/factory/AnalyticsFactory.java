/*
 * Adapts the module's NewstandContract method to DependencyProvider. get() forwards to the static
 * provideNewstandContract, whose checkNotNull turns a null from the module into a
 * NullPointerException with the fixed message.
 */
package app.di.factory;

import app.newstand.NewstandContract;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a NewstandContract from the module's provideNewstandContract each time get() runs.
 */
public final class AnalyticsFactory implements DependencyProvider<NewstandContract> {
    /**
     * Shared by every get(); whatever instance policy the module has decides whether calls return
     * the same object.
     */
    private final AppModule module;

    public AnalyticsFactory(AppModule module) {
        this.module = module;
    }

    public static AnalyticsFactory create(AppModule module) {
        return new AnalyticsFactory(module);
    }

    public static NewstandContract provideNewstandContract(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideNewstandContract(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NewstandContract get() {
        return provideNewstandContract(module);
    }
}
