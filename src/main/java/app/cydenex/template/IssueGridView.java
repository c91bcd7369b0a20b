/*
 * View contract for a grid of IssueModel items: replace, append or hide them, or show an empty
 * message.
 */
package app.cydenex.template;

import java.util.List;

import com.ralsavia.reader.model.IssueModel;

public interface IssueGridView extends BaseView {
    void showIssues(List<IssueModel> issues);
    void showEmptyMessage();
    void appendIssues(List<IssueModel> issues);
    void hideIssues();
}
