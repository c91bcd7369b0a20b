/*
 * Gives the exception log file name either on its own or joined to the app's private files
 * directory.
 */
package app.support2

import android.content.Context
import java.io.File

object ExceptionLogFile {

    fun exceptionLogPath(relative: Boolean, context: Context) : String {
        return if(!relative) {
            context.getFilesDir().path + File.separator + "exception.txt"
        } else {
            "exception.txt"
        }
    }
}
