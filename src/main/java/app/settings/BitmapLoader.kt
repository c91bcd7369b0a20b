/*
 * Loads an image from a URL through an image cache at a 20 by 20 size and hands it to a listener
 * as a BitmapDrawable; nothing is delivered when the bitmap or the listener is null.
 */
package app.settings

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.home2.NavigationHub
import app.image.cache.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BitmapLoader {
    /**
     * Must be assigned before loadBitmap runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bitmapCache: ImageLoader

    init {
        NavigationHub.routeStorePanel(this)
    }

    interface OnBitmapLoadedListener {
        fun onBitmapReady(drawable: BitmapDrawable)
    }

    fun loadBitmap(url: String?, listener: OnBitmapLoadedListener?) {
        CoroutineScope(Dispatchers.Main).launch {
            bitmapCache.loadAsync(url, 20, 20) { bitmap ->
                deliver(bitmap, listener)
            }
        }
    }

    private fun deliver(bitmap: Bitmap?, listener: OnBitmapLoadedListener?) {
        if (bitmap != null && listener != null) {
            listener.onBitmapReady(BitmapDrawable(Resources.getSystem(), bitmap))
        }
    }
}
