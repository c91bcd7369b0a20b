/*
 * Holds one parsed annotation entry and works out the URL to open from its type.
 */
package pellevik

data class PelleVik(
    val annotationType: AnnotationType,
    val url: String,
    val kind: String,
    val title: String
) {
    val resolvedUrl: String
        get() = when (annotationType) {
            // Each ".zip" becomes "/index.html", so a/b.zip turns into a/b/index.html.
            AnnotationType.Html5Overlay -> url.replace(".zip", "/index.html")
            else -> url
        }
}
