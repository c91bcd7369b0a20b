/*
 * Decodes an image file into a Bitmap on first access and returns that same instance on later
 * accesses.
 */
package com.ralsavia.reader.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

open class BitmapLoader(
    private val file: File,
) {
    private var cachedBitmap: Bitmap? = null

    open val bitmap: Bitmap?
        get() {
            // BitmapFactory returns null when decoding fails, so the cache stays empty and the
            // next access tries again.
            if (cachedBitmap == null) {
                val path = file.path
                cachedBitmap = BitmapFactory.decodeFile(path)
            }
            return cachedBitmap
        }
}
