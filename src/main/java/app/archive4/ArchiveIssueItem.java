/*
 * Wraps an IssueModel as the data of a SelectableIssue.
 */
package app.archive4;

import com.ralsavia.reader.model.IssueModel;

import selection.SelectableIssue;

public class ArchiveIssueItem extends SelectableIssue {
    public ArchiveIssueItem(IssueModel issue) {
        this.data = issue;
    }
}
