package app.billing.di;

import app.billing.task.ServiceInjector;
import app.billing.task.TransactionCheckRunnable;
import app.inject.AppComponent2;
import dagger.internal.Preconditions;

/**
 * Static relay that fills the billing tasks the app builds itself from the app component. The
 * application sets the component at start; injecting before that throws.
 */
public abstract class BillingInjector {

    private static AppComponent2 component;

    /**
     * Replaces any earlier component; later injections use only the new one.
     */
    public static void setComponent(AppComponent2 component) {
        BillingInjector.component = component;
    }

    /**
     * Sets the API service before the executor. A null from either getter throws.
     */
    public static void inject(TransactionCheckRunnable runnable) {
        if (component == null) {
            throw new IllegalStateException("BillingInjector used before setComponent");
        }
        ServiceInjector.setService(runnable, Preconditions.checkNotNull(
                component.getApiService(),
                "Cannot return null from a non-@Nullable component method"));
        ServiceInjector.setListener(runnable, Preconditions.checkNotNull(
                component.getExecutor(),
                "Cannot return null from a non-@Nullable component method"));
    }
}
