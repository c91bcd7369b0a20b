/*
 * Holds one article's type, title, URL, optional publication name and timestamp as private
 * read-only properties, exposed only through explicit getters; the publication name is the only
 * nullable field.
 */
package app.analytics2

/**
 * This data class holds information about the active article or content.
 */
data class PPActiveArticleData(
    private val type: String,
    private val title: String,
    private val url: String,
    private val publicationName: String?,
    private val timestamp: Long
) {
    fun getPublicationName(): String? {
        return publicationName
    }

    fun getTimestamp(): Long {
        return timestamp
    }

    fun getTitle(): String {
        return title
    }

    fun getType(): String {
        return type
    }

    fun getUrl(): String {
        return url
    }
}
