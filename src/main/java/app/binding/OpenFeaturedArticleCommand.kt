/*
 * Loads featured content for an id from the command arguments and broadcasts an article intent for
 * its first item. execute prepares the home screen at once. It fetches on the IO dispatcher, then
 * builds the intent and sends it on the main dispatcher through LocalBroadcastManager, so only
 * receivers registered there in this process get it.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiService
import app.config2.AppConfiguration
import app.home2.NavigationHub
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import navigation.Navigator
import app.reader2.ArticleDownloader

class OpenFeaturedArticleCommand(
    activity: FragmentActivity?,
    params: String?
) : ActivityCommand(activity, params) {

    @Inject
    lateinit var publicationListUseCase: ArticleDownloader

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var api: ApiService

    @Inject
    lateinit var configuration: AppConfiguration

    init {
        NavigationHub.routeReadPanel(this)
    }

    override fun execute() {
        Logger.debug("OpenFeaturedArticleCommand | featuredArticleId: " + featuredArticleId)

        // Home is prepared before the fetch, so it is reset even when nothing is found.
        navigator.prepareHome(activity)

        // Fetch the featured content on a background thread, broadcast it on the main thread
        CoroutineScope(Dispatchers.IO).launch {

            val featuredArticleList = api.getFeaturedContent(featuredArticleId)

            CoroutineScope(Dispatchers.Main).launch {
                // A null response, or null contents, sends no broadcast.
                if (featuredArticleList != null) {
                    // Only the first item is used; an unknown id gives an empty list and opens nothing.
                    featuredArticleList.getContents()?.firstOrNull()?.let { content ->
                        val intent = content.createArticleIntent(
                            "web_template_prefs",
                            configuration
                        )
                        // The activity serves only as the context for looking up the manager.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                    }
                }
            }
        }
    }

    /**
     * Index 1 of argList; the cast fails when that element is not a String.
     */
    private val featuredArticleId: String
        get() = argList[1] as String
}
