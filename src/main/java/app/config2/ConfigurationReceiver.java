/*
 * Handles one configuration broadcast. It stops listening, passes the received configuration
 * string to the configuration holder and then the live listener, and announces the update with a
 * local broadcast.
 */
package app.config2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ConfigurationReceiver extends BroadcastReceiver {
    private final LocalBroadcastManager broadcastManager;

    private final AppConfiguration configHolder;

    private final LiveConfigurationListener settingsHolder;

    public ConfigurationReceiver(LocalBroadcastManager broadcastManager, AppConfiguration configHolder, LiveConfigurationListener settingsHolder) {
        this.broadcastManager = broadcastManager;
        this.configHolder = configHolder;
        this.settingsHolder = settingsHolder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes this a one-shot receiver, so a later broadcast is not handled
        // by this instance.
        this.broadcastManager.unregisterReceiver(this);
        String data = intent.getStringExtra("FirebaseService.configuration");
        this.configHolder.applyRemoteConfiguration(data);
        this.settingsHolder.onConfigurationReceived(data);
        // Sent last, so receivers of the update see a configuration that has already been applied.
        this.broadcastManager.sendBroadcast(new Intent("SPApplication.configurationUpdated"));
    }
}
