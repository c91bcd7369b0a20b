/*
 * Sends an analytics event whose name comes from the "eventName" parameter.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import javax.inject.Inject
import app.view.ReaderActions

class TrackEventCommand(
    activity: FragmentActivity?,
    params: String?
) : ActivityCommand(activity, params) {

    @Inject
    lateinit var analytics: ReaderActions

    init {
        NavigationHub.dispatchEvent(this)
    }

    override fun execute() {
        val user = paramMap
        // remove takes the name out of the map, so only the remaining entries go as event
        // parameters; a missing name is passed as null.
        val eventName = user.remove("eventName") as String?
        analytics.trackEventWithParams(eventName, user)
    }
}
