package app.article2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ralsavia.PPApplication
import com.ralsavia.reader.activity.PPBrowserActivity
import app.view.ReaderActions

/**
 * Web client for the article web view. Opens links in [PPBrowserActivity] and tracks them.
 */
class ArticleWebViewClient internal constructor(private val context: Context?, private val analytics: ReaderActions, private val source: String?) : WebViewClient() {
    /**
     * This stays false until the first onPageFinished. Links taken before then are opened but not
     * tracked.
     */
    private var pageLoaded = false

    /**
     * Opens a URL in [PPBrowserActivity].
     *
     * @param url The URL to open.
     */
    private fun openInBrowser(url: String) {
        // With no context nothing is opened, yet the override still returns true, so the web view
        // stays on its page.
        if (context != null) {
            val intent = Intent(context, PPBrowserActivity::class.java)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        }
    }

    /**
     * Tracks a URL invocation event once the page has finished loading.
     *
     * @param url The URL to track.
     */
    private fun trackLink(url: String) {
        if (pageLoaded) {
            val application = PPApplication.requireAppInstance()
            val issue = application.issueInfo
            // Without current issue info, nothing is logged, but the link still opens.
            if (issue != null) {
                analytics.trackFeature(issue, url, "TXOpenUrl", source)
                analytics.openUrl(
                    "article",
                    issue.issueNumber,
                    "easyreading",
                )
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        pageLoaded = true
    }

    /**
     * Always returns `true`, so the web view does not load the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        // This overload blocks every navigation without opening or tracking the URL.
        return true
    }

    /**
     * Tracks the link and opens it in [PPBrowserActivity] instead of loading it in the web view.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        // A null request yields the string "null", because toString on a null value returns
        // "null".
        val url = request?.url.toString()
        trackLink(url)
        openInBrowser(url)
        return true
    }
}
