/*
 * Routes clicks on an issue's views to the action listener held by the base class, passing along
 * the activity and the issue. Cover, title, preview and details clicks all open the table of
 * contents, while download, read and buy each start their own action.
 */
package app.issueview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import navigation.Navigator;

import app.issue2.IssueItemActions;

public class IssueClickHandler extends IssueItemActions {

    public IssueClickHandler(FragmentActivity activity,
                             IssueModel issue,
                             Navigator navigator,
                             app.home3.IssueActionListener listener) {

        super(activity, issue, navigator, listener);
    }

    @Override
    public void onCoverClick(View v) {
        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void onTitleClick(View v) {
        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void onDownloadClick(View v) {
        listener.startDownload(activity, issue);
    }

    @Override
    public void onReadClick(View v) {
        listener.openIssue(activity, issue);
    }

    @Override
    public void onBuyClick(View v) {
        listener.purchaseIssue(activity, issue);
    }

    /**
     * Preview goes to the table of contents like a cover click, not to a separate preview action.
     */
    @Override
    public void onPreviewClick(View v) {
        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void onDetailsClick(View v) {
        listener.showTableOfContents(activity, issue);
    }
}
