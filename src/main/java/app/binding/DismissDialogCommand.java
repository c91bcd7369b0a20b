/*
 * Sends a local broadcast with the action "DismissDialogCommand.dismiss". Only receivers
 * registered in this process for that action get it, and without an activity nothing is sent.
 */
package app.binding;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DismissDialogCommand extends ActivityCommand {

    DismissDialogCommand(FragmentActivity activity, String params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent("DismissDialogCommand.dismiss");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

}
