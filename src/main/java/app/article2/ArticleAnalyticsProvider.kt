/*
 * Builds a string map of analytics data for an article fragment, holding its URL and a text form
 * of its article.
 */
package app.article2

import telemetry.BaseAnalyticsProvider

/**
 * Provides analytics data for [ArticleAnnotationsFragment].
 */
class ArticleAnalyticsProvider internal constructor(private val articleFragment: ArticleAnnotationsFragment) : BaseAnalyticsProvider() {
    override fun getAnalyticsData(): HashMap<String, String> {
        val dictionary = HashMap<String, String>()
        dictionary["mUrl"] = articleFragment.articleUrl
        if (articleFragment.article != null) {
            dictionary["article"] = articleFragment.article.toString()
        } else {
            // Writing the literal "null" keeps the "article" key present when the fragment has no
            // article, so the map always holds both keys.
            dictionary["article"] = "null"
        }
        return dictionary
    }
}
