/*
 * Turns an exception into an error code and a display message. Only ApiException carries a code,
 * and two of its codes map to localized strings from StringResources.
 */
package app.errors

import android.content.Context
import api.ApiException
import api.ApiResponse
import app.config.StringResources

object ErrorMessages {
    @JvmStatic
    fun getErrorCode(e: Exception): String {
        // Any exception that is not an ApiException yields an empty string, never null.
        return (e as? ApiException)?.errorCode ?: ""
    }

    @JvmStatic
    fun getDisplayMessage(e: Exception, context: Context): String? {
        return if (e is ApiException) {
            when (e.errorCode) {
                ApiResponse.ERROR_LOGIN_CREDENTIALS -> context.getString(StringResources.LOGIN_CREDENTIALS_ERROR)
                ApiResponse.ERROR_LOGIN_DEVICES -> context.getString(StringResources.LOGIN_DEVICES_ERROR)
                else -> e.message
            }
        } else {
            // Can return null, since an exception's message may be absent.
            e.message
        }
    }
}
