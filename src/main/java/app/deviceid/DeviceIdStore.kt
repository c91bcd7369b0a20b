package app.deviceid

/**
 * Keeps the device id outside the app's own storage (a file on external storage, or an entry of
 * the media store), so that it survives a reinstall.
 */
interface DeviceIdStore {

    /** Whether a stored id exists in the current format. */
    fun exists(): Boolean

    /** Stores the id; false when it could not be written. */
    fun saveDeviceId(deviceId: String): Boolean

    /** Whether any stored id exists, legacy formats included. */
    fun hasDeviceId(): Boolean

    /** The stored id, or null when none can be read. */
    fun getDeviceId(): String?

    /** Stores the id, ignoring whether the write succeeded. */
    fun putDeviceId(deviceId: String)

    /** The id as kept by the store's older format, or null. */
    fun readDeviceId(): String?
}
