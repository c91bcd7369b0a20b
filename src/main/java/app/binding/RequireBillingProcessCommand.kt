/*
 * Starts an API sync whenever the billing-process action arrives. Init hands the command to
 * NavigationHub.routeBookmarkPanel.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import api.ApiService
import app.config2.AppConfiguration
import app.home2.NavigationHub
import threading.Executor
import javax.inject.Inject

class RequireBillingProcessCommand(activity: FragmentActivity?, action: String) : ActivityCommand(activity, action) {

    @Inject
    lateinit var api: ApiService

    @Inject
    lateinit var configuration: AppConfiguration

    @Inject
    lateinit var threadExecutor: Executor

    init {
        NavigationHub.routeBookmarkPanel(this)
    }

    override fun execute() {
        // The sync runs as a task on threadExecutor, so execute returns without waiting for it to
        // finish.
        threadExecutor.execute { api.sync() }
    }

}
