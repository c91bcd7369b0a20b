/*
 * Pairs a required deep link with an optional ralsaviaCommand value.
 */
package app.deeplink

data class DeepLinkCommand(
    val ralsaviaCommand: String?,
    val deepLink: String
)
