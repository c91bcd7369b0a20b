/*
 * On any broadcast, checks network availability with HttpHelper and, if online, sends a local
 * "appwentonline" intent within the app. Nothing is sent when offline.
 */
package app.view2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.util.HttpHelper;

public class OnlineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean online = new HttpHelper().isNetworkAvailable(context);
        if (online) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PPNativeHomeActivity.appwentonline"));
        }
    }
}
