/*
 * Application-wide lifecycle callbacks act on resume: for the home or splash activity, unless
 * platform billing is on, they ask ConfigurationManager for a configuration update check at most
 * once per five seconds. For every activity, they register the injected receiver with
 * LocalBroadcastManager for the browser-URL action and unregister it on pause. The injected fields
 * must be set before any callback arrives.
 */
package app.deeplink

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config2.AppConfiguration
import app.config2.ConfigurationManager
import app.home2.NavigationHub
import app.broadcast.BtBroadcastReceiver
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity
import javax.inject.Inject

class ActivityLifecycleHandler : Application.ActivityLifecycleCallbacks {

    @Inject
    lateinit var configuration: AppConfiguration

    @Inject
    lateinit var configurationManager: ConfigurationManager

    @Inject
    lateinit var ppbtBroadcastReceiver: BtBroadcastReceiver

    /**
     * Zero means no check has run yet, which always passes the time test.
     */
    private var lastResumedAt: Long = 0L

    companion object {
        private const val IGNORE_AFTER_RESUME_IN_MS = 5000L
    }

    init {
        NavigationHub.routeActivityLifecycleHandler(this)
    }

    private fun isEligibleForPrompt(activity: Activity): Boolean {
        // Example: a check at 1000 ms blocks a resume at 4000 ms (3000 is not over 5000), but one
        // at 7000 ms passes (6000).
        return (activity is PPNativeHomeActivity || activity is SPSplashScreenActivity)
                && !configuration.isPlatformBilling
                && (System.currentTimeMillis() - lastResumedAt > IGNORE_AFTER_RESUME_IN_MS || lastResumedAt == 0L)
    }


    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (isEligibleForPrompt(activity)) {
            // Stored only when a check fires, so the five-second window counts from the last
            // check, not the last resume.
            lastResumedAt = System.currentTimeMillis()
            configurationManager.checkForConfigurationUpdates(
                activity,
                activity is SPSplashScreenActivity
            )
        }
        // Registering on every resume and unregistering on pause keeps the receiver bound only
        // while an activity is in the foreground.
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(
                ppbtBroadcastReceiver, IntentFilter(
                    "com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver"
                )
            )
    }

    override fun onActivityPaused(activity: Activity) {
        LocalBroadcastManager.getInstance(activity)
            .unregisterReceiver(ppbtBroadcastReceiver)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
