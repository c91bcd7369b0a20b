/*
 * State for an issue opened from the archive: it reports the ARCHIVED purchase type and matches
 * when the extras carry an archived-issue parcel that the issue recognises through
 * matchesArchivedIssue.
 */
package app.feed;

import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.issue.PurchaseType;

public class ArchivedIssueState extends BaseModuleView {

    public ArchivedIssueState(
            final IssueDetailsFragment fragment,
            final AppConfiguration configuration,
            final TransactionStore store) {
        super(fragment, configuration,store);
    }


    @Override
    public PurchaseType getPurchaseType() { return PurchaseType.ARCHIVED; }

    @Override
    public boolean matchesExtras(
            final Bundle extras,
            final IssueModel issue) {
        final PPArchivedIssue archivedIssue =
                extras.getParcelable(
                        "PPArchivedIssue.intent.key");
        // A missing parcel returns false without calling matchesArchivedIssue, so extras without
        // this key never select this state.
        if (archivedIssue != null && issue.matchesArchivedIssue(archivedIssue)) {
            return true;
        }
        return false;
    }
}
