/*
 * Carries ribbon text and two colour values as nullable strings, all passed at construction.
 */
package app.catalog

data class BundleRibbonData(
    val text: String?,
    val textColor: String?,
    val color: String?
)
