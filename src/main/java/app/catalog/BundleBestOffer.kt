/*
 * Disabled with no ribbon data by default; ribbonData can be reassigned after construction.
 */
package app.catalog

data class BundleBestOffer(
    val enabled: Boolean = false,
    var ribbonData: BundleRibbonData? = null
)
