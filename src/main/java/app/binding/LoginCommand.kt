/*
 * Builds a JSON login payload from the command's parameter map and passes it to the inherited
 * ssoLoginPresenter. The user getter runs the add steps in a fixed order over one map. loginType,
 * username and password are removed first, so addInfo copies only the keys left over into "info".
 * The device id and package data are added last.
 */
package app.binding

import androidx.fragment.app.FragmentActivity
import app.deviceid.DeviceInfo
import org.json.JSONObject
import java.net.URLDecoder

class LoginCommand(
    activity: FragmentActivity?,
    params: String?
) : SsoLoginCommand(activity, params) {

    private fun addLoginType(payload: JSONObject, user: MutableMap<String, Any>) {
        // The value is URL-decoded as UTF-8, so "a%20b" becomes "a b".
        payload.put("loginType", URLDecoder.decode(user.remove("loginType") as String?, "UTF-8"))
    }

    private fun addCredentials(payload: JSONObject, user: MutableMap<String, Any?>) {
        val credentials = JSONObject()
        // remove keeps username and password out of "info"; a missing key yields null, which
        // org.json's put treats as removing the name.
        credentials.put("username", user.remove("username"))
        credentials.put("password", user.remove("password"))
        payload.put("credentials", credentials)
    }

    private fun addInfo(payload: JSONObject, user: MutableMap<String, Any?>) {
        val info = JSONObject()
        // Copies every key still left after the earlier removals.
        for (key: String in user.keys) {
            info.put(key, user[key])
        }
        payload.put("info", info)
    }

    private fun addDeviceId(payload: JSONObject) {
        payload.put("deviceId", DeviceInfo.getInstance().deviceId)
    }

    /**
     * Nests the device id again with the package name, read back through PackageManager, under
     * "payload".
     */
    private fun addBundleId(payload: JSONObject) {
        val credentials = JSONObject()
        credentials.put("deviceId", DeviceInfo.getInstance().deviceId)

        val applicationContext = activity.applicationContext
        credentials.put(
            "bundleId",
            applicationContext.packageManager.getPackageInfo(
                applicationContext.packageName,
                0
            ).packageName
        )

        payload.put("payload", credentials)
    }


    private val user: JSONObject
        get() {
            val payload = JSONObject()
            val user = paramMap

            addLoginType(payload, user)
            addCredentials(payload, user)
            addInfo(payload, user)
            addDeviceId(payload)
            addBundleId(payload)

            return payload
        }

    override fun execute() {
        val user = user
        ssoLoginPresenter.sendCredentialsRequest(user)
    }
}
