/*
 * Static setters for the api, configuration and thread executor fields of a
 * RequireBillingProcessCommand. Each one only assigns its argument, so a later call replaces the
 * earlier value.
 */
package app.binding;

import app.config2.AppConfiguration;
import api.ApiService;
import threading.Executor;

public abstract class RequireBillingProcessCommandInjector {
    public static void injectApi(RequireBillingProcessCommand injectedClass, ApiService arg) {
        injectedClass.api = arg;
    }

    public static void injectConfiguration(RequireBillingProcessCommand injectedClass, AppConfiguration arg) {
        injectedClass.configuration = arg;
    }

    public static void injectThreadExecutor(RequireBillingProcessCommand injectedClass, Executor arg) {
        injectedClass.threadExecutor = arg;
    }
}
