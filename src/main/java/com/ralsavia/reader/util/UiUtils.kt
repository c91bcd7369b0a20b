/*
 * Holds a navigator reference and chooses the account-deletion warning text: the configured text
 * when it is non-blank, otherwise the default string resource.
 */
package com.ralsavia.reader.util

import android.content.Context
import app.config2.AppConfiguration
import app.config.StringResources
import navigation.Navigator

abstract class UiUtils {
    /** Set by UiUtilsBinder. */
    @JvmField
    var navigator: Navigator? = null

    companion object {
        public fun getWarningText(
            context: Context,
            configuration: AppConfiguration,
        ): String {
            val stripePublicKey = configuration.getAppAccountDeletionWarningText()
            val warningText: String

            // Null, empty and whitespace-only configured text all fall back to
            // StringResources.defaultWarningText.
            if (stripePublicKey != null && !stripePublicKey.isBlank()) {
                warningText = configuration.getAppAccountDeletionWarningText()
            } else {
                warningText = context.getString(StringResources.defaultWarningText)
            }

            return warningText
        }
    }
}
