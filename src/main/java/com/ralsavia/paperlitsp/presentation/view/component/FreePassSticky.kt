package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.HttpHelper
import com.ralsavia.reader.view.PPButton
import com.tecnichenuove.elettro.R
import app.config2.AppConfiguration
import app.home2.NavigationHub
import javax.inject.Inject

/**
 * Sticky banner offering the free pass. Its "Activate Now" button opens the activation URL
 * in the browser, its close button hides the banner.
 */
class FreePassSticky @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Injected rather than passed in, so it must be set before showIfEligible runs or reading it
     * throws.
     */
    @Inject lateinit var configuration: AppConfiguration

    /**
     * The title appended to the activation URL as the pptitle parameter.
     */
    private val sourceTitle: String = "Freepass"

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the layout to this view, so the close and activate buttons looked up later are
        // children of this banner.
        inflater.inflate(R.layout.freepass_sticky, this, true)
        NavigationHub.routeFreePassSticky(this)
    }

    /**
     * Shows the banner if the network is available, billing is enabled and an activation URL is set.
     */
    fun showIfEligible() {
        if (!HttpHelper().isNetworkAvailable(context)) return
        // The billing token is used as the activation URL, so a null token means there is nothing
        // to open.
        if (!configuration.isFreepassEnabled || configuration.freepassUrl == null) return

        visibility = VISIBLE

        // Wire up close button
        findViewById<ColoredImageView>(R.id.close_btn)!!.setOnClickListener {
            hide()
        }

        // Wire up activate button — opens the activation URL in the browser, then closes the banner
        findViewById<PPButton>(R.id.activate_now_btn)!!.setOnClickListener {
            // The token is joined with "&", so it must already carry a query string, e.g.
            // "...?x=1" becomes "...?x=1&pptitle=Freepass".
            val urlWithSource = "${configuration.freepassUrl}&pptitle=$sourceTitle"
            openActivationBrowser(urlWithSource)
            // The banner is hidden right after the broadcast is sent, whether or not a browser
            // opens.
            hide()
        }
    }

    /** Hides the banner. */
    fun hide() {
        visibility = GONE
    }

    private fun openActivationBrowser(url: String) {
        // Goes out as a local broadcast on this action name, so only receivers registered in this
        // process with LocalBroadcastManager see it.
        val browserIntent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver").apply {
            putExtra("url", url)
            putExtra("ppbt", "header")
            putExtra(
                "BrowserUrlBroadcastReceiver.localData",
                OpenBrowserLocalParams(
                    "web_template_prefs",
                    "generic",
                ),
            )
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(browserIntent)
    }
}
