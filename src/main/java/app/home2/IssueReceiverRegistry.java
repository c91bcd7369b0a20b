/*
 * Attaches the shared ArchiveReceiver instance to the app-local broadcast manager for two archive
 * actions, between start and stop. start registers it once per action. stop undoes both with a
 * single unregisterReceiver call, because LocalBroadcastManager removes every filter registered
 * for that receiver.
 */
package app.home2;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.archive2.ArchiveReceiver;

/**
 * Registers the archive receiver for downloaded and deleted issue broadcasts.
 */
public class IssueReceiverRegistry {

    LocalBroadcastManager broadcastManager;
    private ArchiveReceiver receiver;

    public IssueReceiverRegistry(Context context)
    {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    private void registerReceivers() {
        receiver = ArchiveReceiver.getInstance();

        broadcastManager.registerReceiver(receiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));

        broadcastManager.registerReceiver(receiver,
                new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
    }

    public void start()
    {
        registerReceivers();
    }

    public void stop()
    {
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
            // Cleared so that a repeated stop does nothing.
            receiver = null;
        }
    }

}
