/*
 * Shares one handler across activities and reports Google Play Services result codes on whichever
 * activity last called getInstance. showErrorDialog only registers the handler with
 * ActivityResultHelper; the work happens when onResult arrives, where a user-resolvable code opens
 * the Play Services error dialog and any other code shows a long toast. release drops both the
 * activity and the shared instance, so the next getInstance builds a new one.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import playservices.ActivityResultHelper;

// Keeps a reference to the current activity so that Google Play Services errors can be shown on it.
public class GooglePlayServicesErrorHandler implements ActivityResultHelper.ResultListener {
    private static GooglePlayServicesErrorHandler instance;

    private Activity activity;

    private GooglePlayServicesErrorHandler(Activity a) {
        this.activity = a;
    }

    /**
     * The first call creates the instance; later calls only swap in the given activity, so results
     * are always shown on the most recent caller.
     */
    public static GooglePlayServicesErrorHandler getInstance(Activity activity) {

        if (instance == null) {
            instance = new GooglePlayServicesErrorHandler(activity);
        } else {
            instance.setActivity(activity);
        }

        return instance;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    void showErrorDialog() {
        ActivityResultHelper.register(this.activity, this);
    }

    public void release() {
        this.activity = null;
        instance = null;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // After release the activity is null, so any result that still arrives is ignored.
        if (this.activity != null) {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // A resolvable code that arrives after the activity is destroyed shows no dialog
                // and no toast.
                if (this.activity.isDestroyed() == false) {
                    googleApiAvailability.showErrorDialogFragment(this.activity, resultCode, 4660);
                }
            } else {
                Toast.makeText(this.activity,
                        "Google Play Services results not available, the app may not works properly",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCancelled() {

    }
}
