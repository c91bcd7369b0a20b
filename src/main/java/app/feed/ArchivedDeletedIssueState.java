/*
 * Issue-details state that reports no purchase type and claims an issue when it appears in the
 * archived-deleted issue list carried in the incoming extras. The fragment, configuration and
 * transaction store are only handed on to the BaseModuleView constructor.
 */
package app.feed;

import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import app.transactions.TransactionStore;
import app.config2.AppConfiguration;
import app.issue.PurchaseType;

import java.util.ArrayList;

public class ArchivedDeletedIssueState extends BaseModuleView {

    public ArchivedDeletedIssueState(
            final IssueDetailsFragment fragment,
            final AppConfiguration configuration,
            final TransactionStore store) {
        super(fragment, configuration,store );
    }


    @Override
    public PurchaseType getPurchaseType() {
        return PurchaseType.NULL;
    }

    @Override
    public boolean matchesExtras(final Bundle extras,
                                 final IssueModel issue) {
        final ArrayList<PPIssue> archivedDeletedList =
                extras.getParcelableArrayList("com.ralsavia"
                        + ".archive.ISSUE_ARCHIVED_DELETED_LIST");
        // An absent or empty list skips the loop and gives false. Null entries are skipped rather
        // than passed to matchesIssue, and the first matching entry returns true.
        if (archivedDeletedList != null && archivedDeletedList.size() > 0) {
            for (final PPIssue deletedIssue : archivedDeletedList) {
                if (deletedIssue != null &&
                        issue.matchesIssue(deletedIssue)) {
                    return true;
                }
            }
        }
        return false;
    }

}
