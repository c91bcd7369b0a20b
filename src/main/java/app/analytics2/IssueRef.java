/*
 * Identifies an issue at a list position and carries a label and a timestamp alongside it.
 * Equality and hashCode both use only the issue id, the publication id and the position, so two
 * refs that differ only in label or timestamp count as one key in hash collections.
 */
package app.analytics2;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.Objects;

/**
 * Key for an issue, compared by issue id, publication id and position.
 */
public class IssueRef {

    private final PPIssue issue;
    private final int position;
    private final long timestamp;
    private final String label;

    public IssueRef(PPIssue issue, int position, String label, long timestamp) {
        this.issue = issue;
        this.position = position;
        this.timestamp = timestamp;
        this.label = label;
    }

    public PPIssue getIssue() {
        return issue;
    }

    public int getPosition() {
        return position;
    }

    public long getTimestamp() {

        return timestamp;
    }

    public String getLabel() {

        return label;
    }

    @Override
    public boolean equals(Object o) {
        // An argument that is not an IssueRef fails the cast and yields false through the empty
        // catch.
        try {
            IssueRef key = (IssueRef) o;
            if (issue.getIssueId().equals(key.getIssue().getIssueId())
                    && issue.getPublicationId().equals(key.getIssue().getPublicationId())
                    && position == key.getPosition()) {
                return true;
            }
        } catch (ClassCastException e) {
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(issue.getIssueId(), issue.getPublicationId(), position);
    }
}
