/*
 * Reports that external storage is usable only when it is mounted and READ_EXTERNAL_STORAGE is
 * granted. Both checks are private; subclasses can override only the combined result.
 */
package app.storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.ContextCompat

open class ExternalStorageChecker(private val application: Context) {

    private fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        // A read-only mount also counts, so true does not mean the storage is writable.
        return state == Environment.MEDIA_MOUNTED ||
            state == Environment.MEDIA_MOUNTED_READ_ONLY
    }

    private fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            application,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    open fun canAccessExternalStorage(): Boolean =
        isExternalStorageMounted() && hasStoragePermission()
}
