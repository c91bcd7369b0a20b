/*
 * Exposes isPianoDebugEnabled, which is true only when the debug.piano.sdk system property equals
 * exactly "true".
 */
package app.web

import timber.log.Timber

/**
 * Any reflection failure is logged and returns null, which the flag reads as false.
 */
private fun readSystemProperty(key: String): String? =
    runCatching {
        @Suppress("PrivateApi")
        val clazz = Class.forName("android.os.SystemProperties")
        val get = clazz.getMethod("get", String::class.java, String::class.java)
        get.invoke(null, key, null) as? String
    }.onFailure { Timber.e(it, "can't get value %s from SystemProperties", key) }
        .getOrNull()

val isPianoDebugEnabled: Boolean
    get() = readSystemProperty("debug.piano.sdk") == "true"
