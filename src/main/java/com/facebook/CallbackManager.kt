package com.facebook

import android.content.Intent

import com.facebook.internal.CallbackManagerImpl

interface CallbackManager {
    /**
     * Call this from your Activity's onActivityResult method to pass the result along to the
     * appropriate callbacks.
     *
     * @param requestCode The request code
     * @param data        The data
     * @param resultCode  The result code
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /**
     * Parameters from [Activity.onActivityResult] method call.
     */
    data class ActivityResultParameters(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    )

    /**
     * Factory object to create default [CallbackManager] instance.
     */
    object Factory {
        /**
         * Every call builds a new instance, so callbacks registered on one manager are not visible
         * to another.
         */
        @JvmStatic
        fun create(): CallbackManager {
            return CallbackManagerImpl()
        }
    }
}
