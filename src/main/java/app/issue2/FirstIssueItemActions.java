package app.issue2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;

import navigation.Navigator;

/**
 * Actions of an archived issue: the options button shows the issue's options, the title shows the
 * contents, the cover resumes the download, and the other parts open the issue from its first page
 * on phones, or show its details beside the list on tablets.
 */
public class FirstIssueItemActions extends IssueItemActions {

    public FirstIssueItemActions(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
        super(activity, issue, navigator, listener);
    }

    @Override
    public void bindHeader(View view) {
        listener.onIssueDetails(activity, issue);
    }

    @Override
    public void bindTitle(View view) {
        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void bindCover(View view) {
        listener.startDownload(activity, issue);
    }

    @Override
    public void bindByline(View view) {
        openFirstPage();
    }

    @Override
    public void bindDate(View view) {
        openFirstPage();
    }

    @Override
    public void bindFooter(View view) {
        openFirstPage();
    }

    @Override
    public void bindActions(View view) {
        openFirstPage();
    }

    private void openFirstPage() {
        if (isPhoneLayout()) {
            listener.openIssueAt(activity, issue, 0);
        } else {
            listener.updateDetailInfo(issue);
        }
    }
}
