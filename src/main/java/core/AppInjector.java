package core;

import com.ralsavia.billing.services.BillingSPService;

import app.inject.AnalyticsComponent;

/**
 * Static relay to the component that injects the billing service. The application sets the
 * component at start; injecting before that throws, since there is nothing to inject from.
 */
public abstract class AppInjector {

    /**
     * An object that injects itself from the component it is handed.
     */
    public interface Injectable {
        void inject(AnalyticsComponent component);
    }

    private static AnalyticsComponent component;

    /**
     * Replaces any earlier component; later injections use only the new one.
     */
    public static void setComponent(AnalyticsComponent component) {
        AppInjector.component = component;
    }

    public static void inject(BillingSPService service) {
        if (component == null) {
            throw new IllegalStateException("AppInjector used before setComponent");
        }
        service.inject(component);
    }
}
