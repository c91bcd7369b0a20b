package app.telemetry

import android.app.Application
import com.microsoft.appcenter.AppCenter
import app.deviceid.DeviceInfo
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

class CrashReporter {

    fun reportError(appCenterError: AppCenterError) {
        // Crashes.trackError is called with the error as the throwable and its own properties as the report
        // properties. The third argument is passed as null.
        Crashes.trackError(appCenterError, appCenterError.properties, null)
    }

    companion object Initializer {
        private var enabled: Boolean = false

        private fun setEnabled(value: Boolean) {
            this.enabled = value
        }

        fun start(application: Application, appName: String?, appKey: String?) {
            AppCenter.start(application, appKey, Analytics::class.java, Crashes::class.java)
            // The listener is registered after start so that the name and device id are only
            // logged once a device id is delivered.
            DeviceInfo.getInstance().addListener(InitCallback(appName))
        }

        class InitCallback(private val appName: String?) : DeviceInfo.Listener {

            override fun onDeviceId(deviceId: String?) {
                // Identifies the user by app name and device id
                AppCenter.setUserId("$appName" + "__" + deviceId)
                // This is only set once a device id has arrived. Until then the flag stays false.
                setEnabled(true)
            }

            override fun onDeviceIdChanged(changed: Boolean, oldDeviceIdInStorage: String, newDeviceIdInPrefs: String) {}
        }
    }
}
