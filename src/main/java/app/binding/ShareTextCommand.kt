/*
 * Decodes a "message" parameter and offers it as plain text through the system share chooser.
 * Nothing happens when the key is missing or the decoded text is empty.
 */
package app.binding

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.home2.NavigationHub
import javax.inject.Inject
import app.telemetry.StringUtils
import app.view.ReaderActions
import java.net.URLDecoder

class ShareTextCommand(
    activity: FragmentActivity?,
    params: String?
) : ActivityCommand(activity, params) {

    @Inject
    lateinit var analytics: ReaderActions

    init {
        NavigationHub.routeErrorPanel(this)
    }

    override fun execute() {
        val user = paramMap
        val textToShare = user.remove("message") as String?

        if (textToShare != null) {
            // URL-decoded as UTF-8, so "a+b%21" becomes "a b!".
            val shareText = URLDecoder.decode(textToShare, "UTF-8")

            if (!StringUtils.isEmpty(shareText)) {
                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                sharingIntent.type = "text/plain"
                // A null title leaves the chooser's heading to the system.
                val shareIntent = Intent.createChooser(sharingIntent, null)

                activity.startActivity(shareIntent)
            }
        }
    }
}
