package app.cydenex.template;

import java.util.List;

/**
 * A grid of issues that accepts a full list or appended batches.
 */
public interface IssueGridView extends BaseView {
    void showIssues(List issues);
    void showEmptyMessage();
    void appendIssues(List issues);
    void hideIssues();
}
