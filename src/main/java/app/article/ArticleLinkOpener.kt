package app.article

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.download.CacheCallback
import app.cache.download.IssueCache
import app.navigation.LinkHandler
import app.host.AppConfiguration
import app.issue.MediaAnnotation
import logging.Logger
import app.ralsavia.IssueScreen
import app.ralsavia.PPApplication
import app.ralsavia.PageView
import app.pdfpage.PdfPageStrings
import app.view.ReaderActions
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity
import com.ralsavia.reader.util.ConfirmDialog
import com.ralsavia.reader.util.PPUtilities
import com.ralsavia.reader.util.ParamsReplacer
import java.io.File

/**
 * Handles opening article links from annotations or issues.
 *
 * Determines whether a URL points to a NITF article or a web page, checks
 * network / offline availability, and either opens the native article reader
 * or a browser.
 */
class ArticleLinkOpener(
    private val analytics: ReaderActions,
) {
    /**
     * Read once at construction; later changes to the configuration are not seen by
     * getArticleHtmlUrl().
     */
    private val articleBaseUrl: String? = AppConfiguration.getInstance().articleUrl

    // ── URL helpers ────────────────────────────────────────────────────────────

    /**
     * Converts an asset path to a `file:///android_asset/` URI.
     * Strips any existing scheme and normalizes the leading slash.
     */
    private fun toAssetUrl(assetPath: String): String {
        val normalized = assetPath
            .replace("file://", "", false)
            .let { if (it.startsWith("/", false)) it else "/$it" }
        return "file:///android_asset$normalized"
    }

    /**
     * Returns `true` when [url] is a non-empty NITF article URL and the
     * configured article URL does not start with `"http"`.
     */
    private fun isLocalFile(url: String): Boolean =
        !TextUtils.isEmpty(url) &&
                PPUtilities.isNitfUrl(url) &&
                !AppConfiguration.getInstance().articleUrl.startsWith("http", false)

    // ── Context helpers ─────────────────────────────────────────────────────────

    /**
     * Walks the [Context] wrapper chain and returns the innermost
     * [androidx.fragment.app.FragmentActivity] found, or `null`.
     */
    private fun findFragmentActivity(context: Context): FragmentActivity? {
        var ctx: Context = context
        var result: FragmentActivity? = null

        // Keeps overwriting the result while unwrapping, so the last FragmentActivity met in the
        // chain is returned.
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) result = ctx
            ctx = ctx.baseContext
        }
        return result
    }

    // ── Article URL building ───────────────────────────────────────────────────

    /**
     * Inserts the [nitfUrl] into the article-URL [template] by replacing the
     * `{articleUrl}` placeholder.
     */
    fun buildArticleUrl(nitfUrl: String, template: String?): String =
        ParamsReplacer.replacePlaceholder(template, "{articleUrl}", nitfUrl, true)

    /**
     * Returns the HTML article URL (template + issue/publication IDs) when the
     * current context is an [IssueScreen]; otherwise returns the configured
     * [articleBaseUrl] unchanged.
     */
    fun getArticleHtmlUrl(context: Context?): String? {
        var url = articleBaseUrl

        // Placeholders are only filled for an IssueScreen; other contexts get the template with
        // its placeholders unchanged.
        if (url != null && context is IssueScreen) {
            val issueId   = context.issueId
            val pubId     = context.subtitle
            // Publication ID is substituted first, then issue ID, then the remaining generic
            // parameters.
            url = ParamsReplacer.replace(
                ParamsReplacer.replacePlaceholder(
                    ParamsReplacer.replacePlaceholder(url, "{publicationId}", pubId, true),
                    "{issueId}", issueId, true
                )
            )!!
            Log.v("Ralsavia", "PPApplication.getArticleHtmlUrl - $url")
        }
        return url
    }

    /**
     * Builds an array of `file:///android_asset` URLs, one for every article
     * URL inserted into the article HTML template.
     */
    private fun buildAnnotationUrls(articleUrls: Array<String>, context: Context): Array<String> =
        buildList {
            val base = getArticleHtmlUrl(context)
            for (articleUrl in articleUrls) {
                val url = toAssetUrl(buildArticleUrl(articleUrl, base))
                // Empty results are dropped, so the returned array can be shorter than
                // articleUrls.
                if (!TextUtils.isEmpty(url)) add(url)
            }
        }.toTypedArray()

    // ── Download ───────────────────────────────────────────────────────────────

    /**
     * Asynchronously retrieves [checkZipUrl] from the issue cache and opens the
     * resulting `index.html` with the [html] query on success.
     */
    fun downloadArticle(context: Context, checkZipUrl: String, html: String?) {
        IssueCache.getCurrentInstance().getUrlAsync(
            checkZipUrl,
            ArticleDownloadCallback(context, html)
        )
    }

    // ── Link opening ───────────────────────────────────────────────────────────

    /**
     * Handles a user tap on an annotation link.
     *
     * Checks network availability first; if offline and the link can't be
     * opened locally, shows an error dialog. Otherwise, tries [uriCommand]
     * and falls back to opening the NITF article or the URL for [ppIssue].
     */
    fun openLink(
        activity: FragmentActivity,
        uriCommand: LinkHandler,
        annotation: MediaAnnotation,
        url: String?,
        ppIssue: PPIssue
    ) {
        if (url == null) return

        // Offline, the link is still allowed when it resolves to a local article or the annotation
        // has a caption.
        if (
            !PPApplication.requireAppInstance().isConnected &&
            !isLocalFile(url) &&
            !annotation.hasCaption()
        ) {
            val message = activity.resources.getString(PdfPageStrings.available_only_online)
            val okLabel = activity.resources.getString(PdfPageStrings.sp_ok)

            ConfirmDialog(activity, null, message, true, okLabel, null, null).show2()
        } else if (!uriCommand.handleLink(activity, url)) {

            if (PPUtilities.isNitfUrl(url)) {
                val articleUrl = buildArticleUrl(url, getArticleHtmlUrl(activity))
                // An empty built URL opens nothing.
                if (!TextUtils.isEmpty(articleUrl)) {
                    openArticleOrBrowser(articleUrl, activity, ppIssue)
                }
            } else {
                PPApplication.openUrlForIssue(activity, ppIssue, url)
            }
        }
    }

    /**
     * Opens the most-frequently-occurring article URL found among the
     * annotations of [page] and returns that URL.
     */
    fun openArticleFromIssue(
        activity: FragmentActivity,
        page: PageView?,
        ppIssue: PPIssue
    ): String {
        val articleUrls = ppIssue.sortedArticleUrls.toTypedArray()
        val topUrl      = findMostFrequentUrl(page, articleUrls)
        val articleUrl  = buildArticleUrl(topUrl, getArticleHtmlUrl(activity))
        startArticleActivity(activity, articleUrls, articleUrl)
        return topUrl
    }

    /**
     * Starts the native article reader on [url] using the sorted article URLs
     * of [ppIssue].
     */
    fun openArticle(activity: FragmentActivity, url: String, ppIssue: PPIssue) {
        startArticleActivity(activity, ppIssue.sortedArticleUrls.toTypedArray(), url)
    }

    /**
     * Sends a local broadcast to the browser URL receiver asking it to open [url].
     *
     * @param ppbt forwarded as the `"ppbt"` extra.
     */
    fun openInBrowser(context: Context, url: String, ppbt: String) {
        val broadcast = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver").apply {
            putExtra("url", url)
            putExtra("ppbt", ppbt)
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast)
    }

    // ── Private helpers ────────────────────────────────────────────────────────

    /**
     * Iterates over all article-type annotations on [page] whose URL appears
     * in [nitfUrls] and returns the URL with the highest occurrence count.
     */
    private fun findMostFrequentUrl(page: PageView?, nitfUrls: Array<String>): String {
        val counts = mutableMapOf<String, Int>()

        // A missing page or annotation list yields no counts and thus an empty URL.
        page?.getPage()?.getAnnotations()?.forEach { annotation ->
            if (annotation.isArticle && annotation.getUrl() in nitfUrls) {
                val url = annotation.getUrl()
                // The first occurrence counts as 0 and each repeat adds 1; ranking still matches
                // true frequency since every entry is offset by one.
                counts[url] = if (!counts.containsKey(url)) 0 else counts[url]!! + 1
            }
        }

        // Ties go to whichever entry maxByOrNull meets first in map iteration order; an empty map
        // gives "".
        return counts.maxByOrNull { it.value }?.key.orEmpty()
    }

    /**
     * Dispatches [articleUrl] to either [openArticle] (for relative file URLs) or
     * [openInBrowser] (for all other URLs).
     */
    private fun openArticleOrBrowser(
        articleUrl: String,
        activity: FragmentActivity,
        ppIssue: PPIssue
    ) {
        // Relative file URLs open in the native reader; anything else goes to the browser receiver
        // with the "header" extra.
        if (PPUtilities.isRelativeFileUrl(articleUrl))
            openArticle(activity, articleUrl, ppIssue)
        else
            openInBrowser(activity, articleUrl, "header")
    }

    /**
     * Creates and starts [ArticleAnnotationsActivity] for the given
     * [articleUrls] and [articleUrl].
     */
    private fun startArticleActivity(
        activity: FragmentActivity,
        articleUrls: Array<String>,
        articleUrl: String
    ) {
        val intent = Intent(activity, ArticleAnnotationsActivity::class.java).apply {
            // Every article URL in the issue is passed, rewritten as an asset URL, so the reader
            // can page between articles.
            putExtra("article_urls", buildAnnotationUrls(articleUrls, activity))
            data = Uri.parse(toAssetUrl(articleUrl))
            putExtra("SENDER", activity.javaClass.canonicalName)
        }

        // Request code 1 identifies this launch when the activity result comes back.
        activity.startActivityForResult(intent, 1)

        // Analytics
        analytics.showFragment(
            "web",
            "web/{url}".replace("{url}", toAssetUrl(articleUrl), false),
            findFragmentActivity(activity)
        )
    }

    // ── Nested callback class ──────────────────────────────────────────────────

    /**
     * Receives the asynchronous download result and opens the article HTML
     * or logs an error on failure.
     */
    class ArticleDownloadCallback(
        private val context: Context,
        private val html: String?
    ) : CacheCallback() {

        override fun onUrlError(url: String, exception: Exception) {
            Logger.error("HandGestureDetector - onSingleTapConfirmed/onUrlError: there was an error, please check it: ${exception.message}")
        }

        override fun onFileReady(url: String, file: File) {
            if (file.isDirectory) {
                // A directory result is treated as an unpacked article; the html query is appended
                // to its index.html, and null becomes the text "null".
                PPApplication.openUrl(
                    context,
                    "file://${file.absolutePath}/index.html?$html"
                )
            } else {
                Logger.warn("HandGestureDetector - onSingleTapConfirmed: the file is not a directory. There was an error, please check it.")
            }
        }
    }
}
