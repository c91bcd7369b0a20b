package pagelabel

/**
 * An advert click or impression reported by a home web template: the advert's value (its id or
 * label) and the url it points to; either may be absent.
 */
data class AdvertData(
    val value: String?,
    val url: String?
)
