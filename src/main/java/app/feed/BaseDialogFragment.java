/*
 * Base dialog fragment whose dialog has no title bar and sends the back key to an overridable
 * dismissFromBack. It also closes itself when a local broadcast with the dismiss action arrives.
 * The receiver is registered in onCreate and removed either when it fires or in onDismiss, so a
 * shown dialog can be closed from elsewhere in the process by that broadcast.
 */
package app.feed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseDialogFragment extends DialogFragment {

    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context,
                              final Intent intent) {
            // The receiver unregisters itself before dismissing, so it fires at most once per
            // registration.
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(this);
            dismiss();
        }
    };

    /**
     * Subclasses override this to change what the back key does; by default it just dismisses.
     */
    protected void dismissFromBack() { dismiss(); }

    private void configureWindow(final Dialog dialog) {
        final Window window = dialog.getWindow();
        if (window != null) {
            // It has to be requested before content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                dismissReceiver, new IntentFilter("DismissDialogCommand.dismiss"));
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // An anonymous Dialog subclass is used so that onBackPressed can be redirected to
        // dismissFromBack.
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissFromBack();
            }
        };
        configureWindow(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                dismissReceiver);
    }
}
