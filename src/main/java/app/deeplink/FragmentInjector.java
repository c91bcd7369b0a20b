package app.deeplink;

import app.config2.AppConfiguration;
import app.config2.ConfigurationManager;

import app.broadcast.BtBroadcastReceiver;

/**
 * Field setters for ActivityLifecycleHandler dependencies. The method names do not match the types
 * they inject, so go by the parameters.
 */
public abstract class FragmentInjector {

    public static void injectRepository(ActivityLifecycleHandler activityLifecycleCallback, AppConfiguration appConfiguration) {
        activityLifecycleCallback.configuration = appConfiguration;
    }

    public static void injectSettings(ActivityLifecycleHandler activityLifecycleHandler, ConfigurationManager configurationManager) {
        activityLifecycleHandler.configurationManager = configurationManager;
    }

    public static void injectTracker(ActivityLifecycleHandler activityLifecycleHandler, BtBroadcastReceiver btBroadcastReceiver) {
        activityLifecycleHandler.ppbtBroadcastReceiver = btBroadcastReceiver;
    }
}
