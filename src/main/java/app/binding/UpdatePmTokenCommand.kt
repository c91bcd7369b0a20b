/*
 * Sends the command's parameters to the API as custom data, on a background executor. For
 * UPDATEDPMTOKEN, the parameters come from the deep link's raw query. Nothing is sent when
 * updateTokenUrl is not configured.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import api.ApiService
import app.config2.AppConfiguration
import app.home2.NavigationHub
import app.text.NullableText
import threading.Executor
import javax.inject.Inject

class UpdatePmTokenCommand(activity: FragmentActivity?, action: String) : ActivityCommand(activity, action) {

    @Inject
    lateinit var api: ApiService

    @Inject
    lateinit var configuration: AppConfiguration

    @Inject
    lateinit var threadExecutor: Executor

    init {
        NavigationHub.routeUpdatePmToken(this)
    }

    override fun execute() {
        // paramMap is read here, on the calling thread, and the background task captures that
        // reference.
        val fields = paramMap
        // A null or empty updateTokenUrl makes execute a no-op, and no task is queued.
        if (!NullableText.isNullOrEmpty(configuration.updateTokenUrl)) {
            threadExecutor.execute {
                api.sendCustomData(activity.applicationContext, fields)
            }
        }
    }
}
