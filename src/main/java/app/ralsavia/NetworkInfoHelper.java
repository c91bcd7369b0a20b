/*
 * Reports the current connection type and the network operator name by querying Android system
 * services through the context it holds; each call reads fresh values and nothing is cached.
 */
package app.ralsavia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkInfoHelper {
    /**
     * Context used to look up system services
     */
    private final Context context;

    public NetworkInfoHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns a simple string with the connection type
     */
    public String getConnectionType() {
        // Check Network
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        String connectionType = null;

        // getActiveNetworkInfo returns null when no network is active, and that case is reported
        // as "none" rather than left null.
        if (activeNetInfo != null) {
            switch (activeNetInfo.getType()) {

                // Every mobile variant collapses to "cellular", so callers always get one of five
                // fixed strings and never null.
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    connectionType = "cellular";
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "wifi";
                    break;

                case ConnectivityManager.TYPE_ETHERNET:
                    connectionType = "ethernet";
                    break;

                // Any type not listed above, such as Bluetooth or VPN, reads as "unknown".
                default:
                    connectionType = "unknown";
                    break;

            }
        } else {
            connectionType = "none";
        }

        return connectionType;
    }

    /**
     * Returns the network operator name
     */
    public String getOperatorName() {
        // Unlike getConnectionType, the name comes straight from TelephonyManager with no mapping.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }
}
