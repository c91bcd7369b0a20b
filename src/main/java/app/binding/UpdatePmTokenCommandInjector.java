/*
 * Static setters for the api, configuration and thread executor fields of an UpdatePmTokenCommand.
 * Each one only assigns its argument, so a later call replaces the earlier value.
 */
package app.binding;

import app.config2.AppConfiguration;
import api.ApiService;
import threading.Executor;

public abstract class UpdatePmTokenCommandInjector {
    public static void injectApi(UpdatePmTokenCommand injectedClass, ApiService arg) {
        injectedClass.api = arg;
    }

    public static void injectConfiguration(UpdatePmTokenCommand injectedClass, AppConfiguration arg) {
        injectedClass.configuration = arg;
    }

    public static void injectThreadExecutor(UpdatePmTokenCommand injectedClass, Executor arg) {
        injectedClass.threadExecutor = arg;
    }
}
