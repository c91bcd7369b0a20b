/*
 * Wires each part of an issue item to an IssueActionListener call, using the activity and issue
 * held by IssueItemActions. The title shows the table of contents and the cover starts a download.
 * The byline and date both open the issue, while header, footer and actions do nothing.
 */
package ui.issue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.home3.IssueActionListener;
import app.issue2.IssueItemActions;
import navigation.Navigator;

import com.ralsavia.reader.model.IssueModel;

public class IssueActionHandler extends IssueItemActions {

    public IssueActionHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
        super(activity, issue, navigator, listener);
    }

    @Override
    public void bindHeader(View view) {
        // Should be empty
    }

    @Override
    public void bindTitle(View view) {
        // The listener call runs immediately when this bind method is invoked, using the inherited
        // activity and issue fields.
        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void bindCover(View view) {
        listener.startDownload(activity, issue);
    }

    @Override
    public void bindByline(View view) {
        listener.openIssue(activity, issue);
    }

    @Override
    public void bindDate(View view) {
        listener.openIssue(activity, issue);
    }

    @Override
    public void bindFooter(View view) {
        // Should be empty
    }

    @Override
    public void bindActions(View view) {
        // Should be empty
    }
}
