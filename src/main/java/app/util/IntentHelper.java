/*
 * Reports whether any broadcast receiver resolves the given intent, using
 * PackageManager.queryBroadcastReceivers with no flags; a null or empty result gives false.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public abstract class IntentHelper {

    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        int flags = 0;

        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, flags);

        return receivers != null && receivers.size() > 0;
    }
}
