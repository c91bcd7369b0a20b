package com.ralsavia.reader.util

import android.content.Context
import app.config2.AppConfiguration
import com.tecnichenuove.elettro.R

/**
 * Warning texts shown before an account action. Deleting the account signs the user out like a
 * logout, so its warning is the logout one: downloaded issues stay on the device.
 */
class ConfigWarnings {
    companion object {
        @JvmStatic
        fun getWarningText(context: Context, configuration: AppConfiguration?): String {
            return context.getString(R.string.sp_logout_warning)
        }
    }
}
