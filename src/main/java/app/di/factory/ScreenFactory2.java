/*
 * Adapts the module's BillingClient method to DependencyProvider. get() forwards to the static
 * provideBillingClient, whose checkNotNull throws NullPointerException with the fixed message when
 * the module returns null.
 */
package app.di.factory;

import app.billing.BillingClient;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

/**
 * Supplies a BillingClient from the module's provideBillingClient each time; this class keeps no
 * state.
 */
public final class ScreenFactory2 implements DependencyProvider<BillingClient> {
    private final AppModule module;

    public ScreenFactory2(AppModule module) {
        this.module = module;
    }

    public static ScreenFactory2 create(AppModule module) {
        return new ScreenFactory2(module);
    }

    /**
     * Static so a BillingClient can be obtained from a module without a factory object.
     */
    public static BillingClient provideBillingClient(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideBillingClient(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BillingClient get() {
        return provideBillingClient(module);
    }
}
