/*
 * Keeps a device ID, encrypted with the device key, in files under pplit/data on external storage.
 * saveDeviceId writes <package>.xdat and putDeviceId writes deviceid.xdat; both pass create=true
 * so the directory is made, while every lookup passes false. getDeviceId decrypts primaryFile,
 * which prefers the package file and falls back to deviceid.xdat. The .dat files (<package>.dat,
 * then deviceid.dat) are only checked by hasLegacyDeviceId and read without decryption by
 * readDeviceId.
 */
package app.deviceid

import android.content.Context
import android.os.Environment
import app.crypto.AesStringCrypto
import com.ralsavia.reader.util.FileHelper
import logging.Logger
import java.io.File

class FileDeviceIdStore(application: Context) : FileHelper(application), DeviceIdStore {
    private val context: Context = application

    private fun writeDeviceIdToFile(file: File?, deviceId: String): Boolean {
        if (file == null) Logger.log("DeviceIdFileHelper - File to save null")

        // The ciphertext bytes are written as UTF-8 text; getDeviceId turns the text read back
        // into UTF-8 bytes before decrypting.
        val encryptedDeviceId = AesStringCrypto.encryptWithDeviceKey(deviceId)
        val fileHelper = FileHelper(context)
        return fileHelper.writeStringToFile(encryptedDeviceId.toString(Charsets.UTF_8), file)
    }

    private val xdatName: String
        get() = "deviceid.xdat"

    private fun getDataDirectory(create: Boolean): File? {
        // When create is false the path is returned even if it does not exist; null comes back
        // only when creation was asked for and mkdirs failed.
        val path = File(Environment.getExternalStorageDirectory().toString() + "/pplit/data/")
        if (!path.exists() && create) {
            if (!path.mkdirs()) {
                return null
            }
        }
        return path
    }

    private fun getPackageFile(create: Boolean): File? {
        return getFileIn(create, "${context.packageName}.xdat")
    }

    private fun getFileIn(create: Boolean, name: String): File? {
        val dir = getDataDirectory(create)
        return if (dir != null) {
            File(dir, name)
        } else {
            null
        }
    }

    private val datFile: File?
        get() = getFileIn(false, "deviceid.dat")

    /**
     * Returns <package>.xdat when it exists, otherwise deviceid.xdat, whose existence is not
     * checked here.
     */
    val primaryFile: File?
        get() {
            val file = getPackageFile(false)
            if (file == null || !file.exists()) {
                return getXdatFile(false)
            }
            return file
        }

    fun getXdatFile(create: Boolean): File? {
        return getFileIn(create, xdatName)
    }

    /**
     * Returns <package>.dat when it exists, otherwise deviceid.dat without checking it, so callers
     * still test exists().
     */
    private fun getExistingFile(): File? {
        val file = getPackageNameFile()
        return if (file != null && file.exists()) file else datFile
    }

    private fun getPackageNameFile(): File? {
        val name = "${context.packageName}.dat"
        return getFileIn(false, name)
    }

    fun hasLegacyDeviceId(): Boolean {
        val file = getExistingFile()
        return file != null && file.exists()

    }

    override fun exists(): Boolean {
        val file = primaryFile
        return (file != null) && (file.exists())
    }

    override fun saveDeviceId(deviceId: String): Boolean {
        val file = getPackageFile(create = true)
        return if (file != null) writeDeviceIdToFile(file, deviceId) else false
    }

    /**
     * True when either a current .xdat file or a legacy .dat file is present.
     */
    override fun hasDeviceId(): Boolean {
        return this.exists() || hasLegacyDeviceId()
    }

    /**
     * Reads the text of primaryFile, converts it back to the bytes that writeDeviceIdToFile
     * produced, and decrypts them.
     */
    override fun getDeviceId(): String? {
        val encryptedDeviceId = readAll2(primaryFile)
        val encrypted = encryptedDeviceId.toByteArray(Charsets.UTF_8)
        return AesStringCrypto.decryptWithDeviceKey(encrypted)
    }

    override fun putDeviceId(deviceId: String) {
        writeDeviceIdToFile(getXdatFile(true), deviceId)
    }

    override fun readDeviceId(): String? {
        // The legacy value is returned exactly as read, with no decryption step.
        return readAll2(getExistingFile())
    }

}
