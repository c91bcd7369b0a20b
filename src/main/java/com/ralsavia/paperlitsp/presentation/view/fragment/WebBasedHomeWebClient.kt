/*
 * Handles page events for a web template fragment's WebView, passing the fragment's context,
 * progress bar, view and URL to HpubWebViewClient. When a page finishes, it shows a named fragment
 * through the template fragment and sends a local hide-progress broadcast. Local file URLs are
 * intercepted: those carrying a ppbt parameter are sent out as a local broadcast, and the rest are
 * loaded in the same view. Every other URL goes to the base class.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.content.Intent
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feed.WebTemplateFragment
import app.fenronor.web.HpubWebViewClient
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.PPUtilities

open class WebBasedHomeWebClient(
    private val webBasedHomeFragment: WebTemplateFragment,
    progressBar: ProgressBar?,
    webView: WebView?,
    url: String?
) : HpubWebViewClient(
    webBasedHomeFragment.context,
    progressBar,
    webView,
    url,
    null,
    "WebBasedHomeFragment"
) {

    /**
     * The fragment's context is null when it is not attached; in that case no broadcast is sent
     * and nothing fails.
     */
    private fun sendHideProgressBroadcast() {
        val hideProgressIntent = Intent("PPNativeHomeActivity.hideProgress")
        webBasedHomeFragment.context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(hideProgressIntent)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The base class runs first, then the named fragment is shown, and only then is the
        // hide-progress broadcast sent.
        super.onPageFinished(view, url)
        webBasedHomeFragment.showFragment("NativeHomeCydenexFragment.tabbedContainerFragment")
        sendHideProgressBroadcast()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null URL makes the comparison false, so it goes to the base class.
        return if (url?.startsWith("file:///") == true) {
            if (url.contains("ppbt=")) {
                val ppbt = PPUtilities.getQueryParameter2(url, "ppbt")
                val ppbtIntent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
                ppbtIntent.apply {
                    putExtra("forResultCode", 123)
                    putExtra("url", url)
                    putExtra("ppbt", ppbt)
                    putExtra(
                        "BrowserUrlBroadcastReceiver.localData",
                        OpenBrowserLocalParams("web_template_prefs", "generic")
                    )
                }
                // The view must be non-null here; a null view throws from the !! operator.
                LocalBroadcastManager.getInstance(view!!.context).sendBroadcast(ppbtIntent)
            } else {
                view?.loadUrl(url)
            }
            // Returning true tells the WebView this code handled the URL, so it does not load the
            // original request itself.
            true
        } else {
            super.shouldOverrideUrlLoading(view, url)
        }
    }
}
