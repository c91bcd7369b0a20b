package app.di.factory;

import app.newstand.NewstandContract;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a NewstandContract from the module's provideNewstandContract each time get() runs.
 */
public final class AnalyticsFactory implements DependencyProvider<NewstandContract> {
    private final AppModule component;

    public AnalyticsFactory(AppModule component) {
        this.component = component;
    }

    public static AnalyticsFactory create(AppModule component) {
        return new AnalyticsFactory(component);
    }

    public static NewstandContract provideNewstandContract(AppModule instance) {
        // Null from the module fails here with the given message, so injection never passes null
        // on.
        return Preconditions.checkNotNull(
                instance.provideNewstandContract(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NewstandContract get() {
        return provideNewstandContract(component);
    }
}
