package ji

import android.util.Log

/**
 * Logging facade of the Piano code: a_2.a.a logs a failure with a message formatted from its
 * arguments.
 */
class a_2 private constructor() {

    companion object a {
        private const val TAG = "Piano"

        fun a(t: Throwable, message: String, vararg args: Any?) {
            Log.e(TAG, String.format(message, *args), t)
        }
    }
}
