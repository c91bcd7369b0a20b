/*
 * None of the bind methods sets up the passed view; each one instead calls the listener as soon as
 * it runs. The title triggers the table of contents, the cover starts a download, and the byline,
 * date and footer open the issue. The header and actions binds do nothing.
 */
package app.issue.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.issue2.IssueItemActions;

import navigation.Navigator;

public class DefaultIssueItemActions extends IssueItemActions {
    public DefaultIssueItemActions(final FragmentActivity activity, final IssueModel issue, final Navigator navigator, final app.home3.IssueActionListener listener) {
        super(activity, issue, navigator, listener);
    }

    /**
     * Shared by three bind methods, so all of them route to the same listener.openIssue call.
     */
    private void openIssue() {
        this.listener.openIssue(this.activity, this.issue);
    }

    @Override
    public void bindHeader(final View view) {
    }

    @Override
    public void bindTitle(final View view) {
        this.listener.showTableOfContents(this.activity, this.issue);
    }

    @Override
    public void bindCover(final View view) {
        this.listener.startDownload(this.activity, this.issue);
    }

    @Override
    public void bindByline(final View view) {
        this.openIssue();
    }

    @Override
    public void bindDate(final View view) {
        this.openIssue();
    }

    @Override
    public void bindFooter(final View view) {
        this.openIssue();
    }

    @Override
    public void bindActions(final View view) {
    }
}
