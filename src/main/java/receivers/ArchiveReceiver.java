package receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by a reader screen while it is in the foreground: when the state of the issue archive
 * changes ("issue_archive_state_changed"), the screen's options menu is rebuilt so that its
 * archive-dependent entries reflect the new state.
 */
public class ArchiveReceiver extends BroadcastReceiver {

    private final Activity activity;

    public ArchiveReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity != null && !activity.isFinishing()) {
            activity.invalidateOptionsMenu();
        }
    }
}
