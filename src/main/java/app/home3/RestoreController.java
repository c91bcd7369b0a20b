/*
 * Runs a restore of billing transactions with a progress indicator and a snackbar result. restore
 * shows progress, listens for the transactions-updated broadcast, starts the restore and starts a
 * Watchdog built with 5000; whichever of broadcast or timeout comes first ends it. The broadcast
 * path stops the timer and shows the completed message, the timeout path shows the completed
 * title, and both hide progress and stop listening.
 */
package app.home3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.billing.services.BillingSPService;
import com.tecnichenuove.elettro.R;

import app.home2.Watchdog;

public class RestoreController implements Watchdog.TimeoutListener {

    private Activity activity;
    private Watchdog timer;
    private final LocalBroadcastManager broadcastManager;

    private BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRestoreDone();
        }
    };

    public RestoreController(LocalBroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
    }

    /**
     * Broadcast path; the receiver is removed here, so later transaction updates do not run this
     * again.
     */
    private void onRestoreDone() {
        stopTimer();
        hideProgress();
        unregisterTransactionReceiver();
        showMessage(R.string.sp_restore_completed_message);
    }

    /**
     * Timeout path, reached through onTimeout; unlike onRestoreDone it shows the title string and
     * leaves the timer field set.
     */
    private void onRestoreSuccess() {
        hideProgress();
        unregisterTransactionReceiver();
        showMessage(R.string.sp_restore_completed_title);
    }

    private void registerTransactionReceiver() {
        broadcastManager.
          registerReceiver(
            transactionReceiver,
            new IntentFilter("BillingService.transactionsUpdated"));
    }

    private void unregisterTransactionReceiver() {
        broadcastManager.unregisterReceiver(transactionReceiver);
    }

    private void hideProgress() {
        Intent intent = new Intent("PPNativeHomeActivity.hideProgress");
        broadcastManager.sendBroadcast(intent);
    }

    private void showProgress() {
        Intent intent = new Intent("PPNativeHomeActivity.showProgress");
        broadcastManager.sendBroadcast(intent);
    }

    private void startTimer() {
        // A fresh timer is created for each restore, with 5000 passed to Watchdog.
        timer = new Watchdog(5000);
        timer.addListener(this);
        timer.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.removeListener(this);
        }
        timer = null;
    }

    /**
     * Needs the activity stored by restore; the snackbar is attached to its content view.
     */
    private void showMessage(int stringId) {
        View rootView =
          activity.findViewById(android.R.id.content);
        Snackbar.make(rootView, activity.getString(stringId),
          Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onTimeout(Watchdog timer) {
        onRestoreSuccess();
    }

    /**
     * Stops waiting without hiding progress or showing a message.
     */
    public void cancel() {
        stopTimer();
        unregisterTransactionReceiver();
    }

    public void restore(Activity activity, BillingSPService billing, String uuid) {
        this.activity = activity;
        showProgress();
        registerTransactionReceiver();
        // With no billing service the restore call is skipped but the timer still starts, so the
        // timeout path ends the progress.
        if (billing != null) {
            billing.restoreAllTransactions(uuid, null);
        }
        startTimer();
    }
}
