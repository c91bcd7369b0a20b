/*
 * Makes each bind call run an issue action at once through the inherited listener, and ignores the
 * view passed in. The title shows the table of contents and the cover starts a download. The
 * byline, date, footer and actions all go through refresh, and the header does nothing.
 */
package app.theme2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.home3.IssueActionListener;
import app.issue2.IssueItemActions;

import com.ralsavia.reader.model.IssueModel;

import navigation.Navigator;

public class IssueToolbarListener extends IssueItemActions {

    public IssueToolbarListener(FragmentActivity act, IssueModel iss, Navigator browser, IssueActionListener learn) {
        super(act, iss, browser, learn);
    }

    @Override
    public void bindHeader(View v) {

    }

    @Override
    public void bindTitle(View v) {

        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void bindCover(View v) {

        listener.startDownload(activity, issue);
    }

    @Override
    public void bindByline(View v) {

        refresh();
    }

    @Override
    public void bindDate(View v) {

        refresh();
    }

    @Override
    public void bindFooter(View v) {

        refresh();
    }

    @Override
    public void bindActions(View v) {

        refresh();
    }

    // Phone layouts open the issue through the activity, others show it directly
    private void refresh() {

        if (isPhoneLayout()) {

            listener.openIssue(activity, issue);
        } else
            listener.updateDetailInfo(issue);
    }
}
