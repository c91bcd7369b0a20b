/*
 * Chooses online or offline from the application's isConnected, not from the received intent. When
 * online, it also starts a background request for the current issue before broadcasting. Both
 * broadcasts go through LocalBroadcastManager, so only receivers inside this app process get them.
 */
package com.ralsavia.reader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ralsavia.PPApplication;
import app.dradavo.PdfCache;

/**
 * Relays connectivity changes as local online/offline broadcasts.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private static void runReconnectTask(final Context context) {
        Thread connectivityReconnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PdfCache.getInstance().requestCurrentIssue();
            }
        });
        // The thread runs at minimum priority and is never joined, so the online broadcast below
        // is sent without waiting for the issue request.
        connectivityReconnectThread.setPriority(Thread.MIN_PRIORITY);
        connectivityReconnectThread.start();
    }

    private void broadcastOffline(Context context) {
        sendAction(context, "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline");
    }

    private void broadcastOnline(Context context) {
        runReconnectTask(context);
        // The online and offline action strings follow different naming forms, so receivers must
        // register for these exact values.
        sendAction(context, "PPNativeHomeActivity.appwentonline");
    }

    private void sendAction(Context context, String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PPApplication.requireAppInstance().isConnected()) {
            broadcastOnline(context);
        } else {
            broadcastOffline(context);
        }
    }
}
