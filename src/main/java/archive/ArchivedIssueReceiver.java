/*
 * Receives issues sent by broadcast and forwards each one to the callback. Issues that arrive
 * while the receiver is inactive are held in a list until setActive(true) hands them over.
 */
package archive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.ArrayList;

import items.ArchiveItemCallback;

public class ArchivedIssueReceiver extends BroadcastReceiver {

    private boolean active;
    private ArchiveItemCallback issueHandler;
    /**
     * Holds PPArchivedIssue objects received while inactive; only setActive empties it.
     */
    private ArrayList pendingIssues;

    public ArchivedIssueReceiver(ArchiveItemCallback handler) {

        active = false;

        issueHandler = handler;

        pendingIssues = new ArrayList<>();
    }

    public void setActive(boolean active) {

        this.active = active;

        // The flush takes issues from the end of the list, so they reach the handler in reverse
        // order of arrival: A, B, C received while inactive are delivered as C, B, A.
        if (active) {
            while (pendingIssues.size() > 0) {

                PPArchivedIssue issue = (PPArchivedIssue) pendingIssues.remove(pendingIssues.size() - 1);

                issueHandler.addIssue(issue);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PPArchivedIssue issue = intent.getParcelableExtra("PPArchivedIssue.intent.key");

        // Intents without the extra are ignored, both when active and when inactive.
        if (issue != null) {

            if (active)
                issueHandler.addIssue(issue);
            else
                pendingIssues.add(issue);
        }
    }
}
