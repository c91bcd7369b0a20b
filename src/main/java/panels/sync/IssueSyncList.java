/*
 * Adds selection by identity to IssueList: each entry whose issue has the same publication id and
 * issue id as the given issue receives the given selected state.
 */
package panels.sync;

import app.selection.Selectable;

import com.ralsavia.reader.model.PPArchivedIssue;

import selection.SelectableIssue;

public class IssueSyncList extends IssueList {

    public IssueSyncList(Host host) {
        super(host);
    }

    public void selectMatchingIssue(SelectableIssue issue, boolean bChecked) {

        for (Object obj : items) {
            Selectable selectable = (Selectable) obj;
            if (selectable != null) {
                // The casts expect each entry to wrap a SelectableIssue holding a PPArchivedIssue,
                // and a ClassCastException is thrown otherwise.
                SelectableIssue selectableIssue = (SelectableIssue) selectable.getItem();
                PPArchivedIssue issueA = (PPArchivedIssue) selectableIssue.getIssue();
                PPArchivedIssue issueB = (PPArchivedIssue) issue.getIssue();
                // The ids of the given issue call equals, so a null publication or issue id on it
                // throws.
                if (    issueB.getPublicationId().equals(issueA.getPublicationId())
                        &&
                        issueB.getIssueId().equals(issueA.getIssueId())) {
                    selectable.setSelected(bChecked);
                }
            }
        }
    }
}
