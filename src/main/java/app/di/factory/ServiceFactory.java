/*
 * Builds a BillingReceiver through the module's provideBillingReceiver from a BillingCache pulled
 * from the provider on each get(). The static helper throws NullPointerException with the fixed
 * message when the module returns null.
 */
package app.di.factory;

import app.archive2.BillingReceiver;
import app.billing3.BillingCache;
import inject.DependencyProvider;
import dagger.internal.Preconditions;

public final class ServiceFactory implements DependencyProvider<BillingReceiver> {
    private final AppModule module;

    /**
     * Asked once per get(), so each BillingReceiver gets whatever BillingCache this provider hands
     * out at that moment.
     */
    private final DependencyProvider<BillingCache> provider;

    public ServiceFactory(
            AppModule module,
            DependencyProvider<BillingCache> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ServiceFactory create(
            AppModule module, DependencyProvider<BillingCache> provider) {
        return new ServiceFactory(module, provider);
    }

    public static BillingReceiver provideBillingReceiver(AppModule instance, BillingCache store) {
        // Null from provideBillingReceiver fails fast here with the given message.
        return Preconditions.checkNotNull(
                instance.provideBillingReceiver(store), 
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BillingReceiver get() {
        // The cache is fetched before the module is called, so a failure there aborts the call.
        return provideBillingReceiver(module, provider.get());
    }
}
