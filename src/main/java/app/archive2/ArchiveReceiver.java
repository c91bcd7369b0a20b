/*
 * Keeps one process-wide, in-memory list of archived issues in step with archive broadcasts.
 * getInstance builds the single instance lazily. On construction it asks its IssueArchive listener
 * for the stored issues, and IssueMapper converts them into IssueModel objects. onReceive then
 * appends a newly downloaded issue or removes deleted ones. After any accepted broadcast it sends
 * a local update broadcast, so other components can reread getIssues.
 */
package app.archive2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.archive.IssueArchive;
import app.home2.NavigationHub;
import app.issue.PurchaseType;
import app.telemetry.StringUtils;

public class ArchiveReceiver extends BroadcastReceiver {
    /**
     * Created lazily by getInstance and never reset by this class.
     */
    private static ArchiveReceiver instance;
    /**
     * Raw list of IssueModel. It stays null until the loadIssues callback assigns it, and addIssue
     * and removeDeletedIssues both dereference it, so they rely on that callback having run first.
     */
    private List issues;
    private final ArchiveReceiver.IssueMapper mapper;

    private ArchiveReceiver() {
        NavigationHub.routeWalletPanel(this);
        this.mapper = new ArchiveReceiver.IssueMapper();
        // The listener field has no initializer, so it is non-null here only if the
        // routeWalletPanel call above assigned it. The callback hands back the stored issues, and
        // the whole list is replaced with their converted form.
        this.listener.loadIssues(issueList -> loadIssues((ArrayList) issueList), null);
    }

    private void addIssue(IssueModel issue) {
        this.issues.add(issue);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops a thread that waited for the lock from building a second instance.
     */
    public static ArchiveReceiver getInstance() {
        if (instance == null) {
            synchronized(ArchiveReceiver.class) {
                if (instance == null) {
                    instance = new ArchiveReceiver();
                }
            }
        }

        return instance;
    }

    private IssueModel readIssue(Bundle extras) {
        // A new issue is built by IssueModel's own constructor, not by IssueMapper as the loaded
        // ones are.
        PPArchivedIssue archivedIssue = (PPArchivedIssue)extras.getParcelable("PPArchivedIssue.intent.key");
        return new IssueModel(archivedIssue);
    }

    /**
     * Returns null when the key is missing, which removeDeletedIssues treats as nothing to remove.
     */
    private ArrayList readDeletedIssues(Bundle extras) {
        return extras.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
    }

    /**
     * Exact, case-sensitive match. onReceive only passes actions already checked as not blank, so
     * action is non-null here.
     */
    private boolean isNewIssueAction(String action) {
        return action.equals("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
    }

    private boolean isIssueDeletedAction(String action) {
        return action.equals("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
    }

    /**
     * Replaces the whole list, discarding any entries added or removed before the callback ran.
     */
    private void loadIssues(ArrayList arrayList) {
        this.issues = this.mapper.convertList(arrayList);
    }

    private void sendUpdateBroadcast(Context context) {
        // Carries no extras, so receivers learn only that something changed and read the contents
        // through getIssues.
        Intent updateIntent = new Intent("SPArchiveRequestReceiver.updateIntent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
    }


    /**
     * For each deleted issue, removes the first entry whose issue id and publication id both
     * match. With issues [A/1, B/1, A/1] and deleted [A/1], the break leaves [B/1, A/1]. Each
     * deleted element must be a PPIssue or the cast throws.
     */
    private void removeDeletedIssues(List list) {
        if (list == null) {
            return;
        }

        for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            PPIssue ppIssue = (PPIssue)iterator.next();
            ListIterator listIterator = this.issues.listIterator();

            while(listIterator.hasNext()) {
                IssueModel issue = (IssueModel)listIterator.next();
                if (issue.getIssueId().equals(ppIssue.getIssueId()) && issue.getPublicationId().equals(ppIssue.getPublicationId())) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that issues.remove would raise mid-iteration.
                    listIterator.remove();
                    break;
                }
            }
        }

    }


    /**
     * Returns the live list itself, so callers see later broadcast changes.
     */
    public List getIssues() {
        return this.issues;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // A blank action or missing extras ends handling with no update broadcast. Any other
        // action with extras, even one matching neither case, still triggers the broadcast.
        if (!StringUtils.isBlank(action) && extras != null) {
            if (this.isNewIssueAction(action)) {
                this.addIssue(this.readIssue(extras));
            } else if (this.isIssueDeletedAction(action)) {
                this.removeDeletedIssues(this.readDeletedIssues(extras));
            }

            this.sendUpdateBroadcast(context);
        }
    }

    private class IssueMapper {
        private IssueMapper() {
        }

        /**
         * Keeps input order. Every element must be a PPArchivedIssue, and a null list throws.
         */
        private List convertList(List staleList) {
            List listIssues = new ArrayList();
            Iterator iterator = staleList.iterator();

            while(iterator.hasNext()) {
                PPArchivedIssue staleIssue = (PPArchivedIssue)iterator.next();
                IssueModel issue = this.convertIssue(staleIssue);
                listIssues.add(issue);
            }

            return listIssues;
        }

        /**
         * Copies fields across under different names: for example, the publication name becomes
         * the issue name and the unique id becomes the variant id as a string. Every converted
         * issue is marked ARCHIVED.
         */
        private IssueModel convertIssue(PPArchivedIssue staleIssue) {
            IssueModel issue = new IssueModel(staleIssue.getIssueId(), staleIssue.getPublicationId());
            issue.setIssueName(staleIssue.getPublicationName());
            issue.setVariantId(String.valueOf(staleIssue.getUniqueId()));
            issue.setPublicationUrl(staleIssue.getIssueName());
            issue.setStoreProductId(staleIssue.getIssueType());
            issue.setLocked(staleIssue.isIssuePreview());
            issue.setDownloadState(PurchaseType.ARCHIVED);
            return issue;
        }
    }
    /**
     * Package-private so ArchiveListenerSetter can assign it; read only in the constructor.
     */
    IssueArchive listener;
}
