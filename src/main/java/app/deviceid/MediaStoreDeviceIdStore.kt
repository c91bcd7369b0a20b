/*
 * Keeps the encrypted device ID as an entry in the shared Documents/pplit/data/ folder through
 * MediaStore and the content resolver rather than direct file paths. writeDeviceId inserts a new
 * entry named <package>_deviceid.xdat and streams ciphertext into it. readStoredDeviceId queries
 * that folder newest first and decrypts the first entry whose name matches. exists, hasDeviceId,
 * getDeviceId and readDeviceId all run that same query, so each call reaches the resolver again.
 */
package app.deviceid

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.crypto.AesStringCrypto
import com.ralsavia.reader.util.FileHelper
import java.io.FileNotFoundException

class MediaStoreDeviceIdStore(application: Context) : FileHelper(application), DeviceIdStore {

    private val context: Context = application
    /**
     * On read this is matched as a substring, so any display name that contains it counts as a
     * hit.
     */
    private val fileName: String = context.packageName + "_deviceid" + ".xdat"
    /**
     * This RELATIVE_PATH value both places new entries and serves as the exact selection argument
     * when reading.
     */
    private val dataDir = Environment.DIRECTORY_DOCUMENTS + "/pplit/data/"
    private val filesUri: Uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)

    private fun readStoredDeviceId(): String? {
        val selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?"
        val selectionArgs = arrayOf(dataDir)
        // Sorting by DATE_MODIFIED descending makes the most recently written entry win when
        // repeated saves have left several entries.
        val cursor = context.contentResolver.query(filesUri, null, selection, selectionArgs, "DATE_MODIFIED DESC")
        var foundUri: Uri? = null
        var decryptedDeviceId: String? = null
        try {
            if (cursor != null && cursor.count != 0) {
                while (cursor.moveToNext()) {
                    val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                    if (displayName.contains(fileName)) {
                        val itemId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                        val itemUri = ContentUris.withAppendedId(filesUri, itemId)
                        foundUri = itemUri
                        val inputStream = context.contentResolver.openInputStream(itemUri)
                        // available() sizes the buffer and a single read call fills it; a null
                        // stream leaves the result null but still ends the scan.
                        val availableBytes = inputStream?.available()
                        if (inputStream != null && availableBytes != null) {
                            val deviceIdBytes = ByteArray(availableBytes)
                            inputStream.read(deviceIdBytes)
                            inputStream.close()
                            val encryptedDeviceId = String(deviceIdBytes, charset = Charsets.UTF_8).toByteArray(Charsets.UTF_8)
                            decryptedDeviceId = AesStringCrypto.decryptWithDeviceKey(encryptedDeviceId)
                        }
                        // The scan stops at the first, and therefore newest, matching entry.
                        break
                    }
                }
            }
            cursor?.close()
        } catch (ignore: FileNotFoundException) {
            // The indexed entry has no backing file anymore, so drop it
            if (foundUri != null) {
                context.contentResolver.delete(foundUri, null, null)
            }
        }
        return decryptedDeviceId
    }

    /**
     * Each call inserts a fresh entry instead of replacing an earlier one, so reads depend on the
     * newest-first ordering.
     */
    private fun writeDeviceId(deviceId: String): Boolean {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/**")
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dataDir)
        val contentResolver = context.contentResolver
        var uri: Uri? = null
        try {
            // A null insert result means no entry was created, so the method returns false with
            // nothing to clean up.
            uri = contentResolver.insert(filesUri, values) ?: return false

            val outStream = contentResolver.openOutputStream(uri)
            if (outStream != null) {
                // Raw ciphertext bytes are written directly; on read they pass through a UTF-8
                // String before decryption.
                outStream.write(AesStringCrypto.encryptWithDeviceKey(deviceId))
                outStream.close()
            }
            return true
        } catch (e: Exception) {
            // Deletes the half-created entry so a later read does not pick it up as the newest
            // match.
            if (uri != null) {
                contentResolver.delete(uri, null, null)
            }
            return false
        }
    }

    /**
     * An ID counts as stored only when the query and read yield a non-null value, so an unreadable
     * entry reports as absent.
     */
    override fun exists(): Boolean {
        return readStoredDeviceId() != null
    }

    override fun saveDeviceId(deviceId: String): Boolean {
        return writeDeviceId(deviceId)
    }

    override fun hasDeviceId(): Boolean {
        return exists()
    }

    override fun getDeviceId(): String? {
        return readStoredDeviceId()
    }

    override fun putDeviceId(deviceId: String) {
        writeDeviceId(deviceId)
    }

    override fun readDeviceId(): String? {
        return readStoredDeviceId()
    }

}
