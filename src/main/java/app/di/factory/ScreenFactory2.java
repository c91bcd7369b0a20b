package app.di.factory;

import app.billing.BillingClient;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a BillingClient from the module's provideBillingClient each time; this class keeps no
 * state.
 */
public final class ScreenFactory2 implements DependencyProvider<BillingClient> {
    private final AppModule component;

    public ScreenFactory2(AppModule component) {
        this.component = component;
    }

    public static ScreenFactory2 create(AppModule component) {
        return new ScreenFactory2(component);
    }

    public static BillingClient provideBillingClient(AppModule instance) {
        // Null from the module fails here with the given message.
        return Preconditions.checkNotNull(
                instance.provideBillingClient(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BillingClient get() {
        return provideBillingClient(component);
    }
}
