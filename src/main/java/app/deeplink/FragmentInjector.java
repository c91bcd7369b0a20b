/*
 * Assigns configuration, configuration manager and broadcast receiver instances directly into an
 * ActivityLifecycleHandler's fields; null is stored as given.
 */
package app.deeplink;

import app.config2.AppConfiguration;
import app.config2.ConfigurationManager;

import app.broadcast.BtBroadcastReceiver;

/**
 * Field setters for ActivityLifecycleHandler dependencies, each named after the field it sets.
 */
public abstract class FragmentInjector {

    public static void injectConfiguration(ActivityLifecycleHandler activityLifecycleCallback, AppConfiguration appConfiguration) {
        activityLifecycleCallback.configuration = appConfiguration;
    }

    public static void injectConfigurationManager(ActivityLifecycleHandler activityLifecycleHandler, ConfigurationManager configurationManager) {
        activityLifecycleHandler.configurationManager = configurationManager;
    }

    public static void injectPpbtBroadcastReceiver(ActivityLifecycleHandler activityLifecycleHandler, BtBroadcastReceiver btBroadcastReceiver) {
        // Stores the BtBroadcastReceiver in the field named ppbtBroadcastReceiver.
        activityLifecycleHandler.ppbtBroadcastReceiver = btBroadcastReceiver;
    }
}
