/*
 * Fetches feeds for an id taken from the command arguments and, when a result comes back, asks the
 * injected navigator to show it. The fetch runs on the IO dispatcher and the display is posted to
 * the main dispatcher. The lateinit @Inject fields must be filled before execute runs.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import api.ApiService
import app.config2.AppConfiguration
import app.home2.NavigationHub
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.Navigator

class LoadFeedCommand(
    activity: FragmentActivity?,
    params: String?
) : ActivityCommand(activity, params) {

    @Inject
    lateinit var api: ApiService

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var configuration: AppConfiguration

    init {
        NavigationHub.routeNavPanel(this)
    }

    override fun execute() {
        // Fetch the feeds on a background thread, show them on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // Reads the getter once, so the fetch and the later Integer.valueOf use the same
            // string.
            val feedId = feedId
            val feeds = api.getFeeds(feedId)

            CoroutineScope(Dispatchers.Main).launch {
                // A null result shows nothing; feedId must be decimal text such as "42", or
                // Integer.valueOf throws.
                if (feeds != null) navigator.showFeed(activity, Integer.valueOf(feedId), feeds)
            }
        }
    }

    /**
     * Index 1 of argList; the cast fails if that element is not a String.
     */
    private val feedId: String
        get() = argList[1] as String
}
