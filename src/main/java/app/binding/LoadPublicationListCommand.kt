/*
 * Asks the injected ArticleDownloader for the publication list and shows the publications on the
 * home screen through its own DownloadCallback methods. execute starts the download with this as
 * the callback. onLoaded navigates, onError shows a long toast and onUpdated does nothing.
 */
package app.binding

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import errors.BillingError
import app.catalog.PublicationCategoryList
import app.catalog.PublicationList
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.tecnichenuove.elettro.R
import app.home2.NavigationHub
import javax.inject.Inject
import navigation.Navigator
import app.reader2.ArticleDownloader

class LoadPublicationListCommand(
    activity: FragmentActivity
) : ActivityCommand(activity, null), ArticleDownloader.DownloadCallback {

    @Inject
    lateinit var publicationListUseCase: ArticleDownloader

    @Inject
    lateinit var navigator: Navigator

    init {
        NavigationHub.routeAlertPanel(this)
    }

    override fun execute() {
        publicationListUseCase.download(this, false)
    }

    override fun onLoaded(
        publicationList: PublicationList?,
        categoryList: PublicationCategoryList?
    ) {
        // A null list ends the callback with no navigation and no message.
        publicationList ?: return

        // Navigation happens only when the hosting activity is a PPNativeHomeActivity; any other
        // activity gets nothing.
        if (activity !is PPNativeHomeActivity) return

        navigator.prepareHome(activity)

        navigator.showPublications(
            activity,
            publicationList.publications
        )
    }

    override fun onUpdated(publicationList: PublicationList) = Unit

    override fun onError(error: BillingError?) {
        // Shows the generic error string whatever the BillingError holds, including null.
        Toast.makeText(
            activity,
            activity.resources.getString(R.string.error),
            Toast.LENGTH_LONG
        ).show()
    }
}
