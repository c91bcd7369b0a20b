package app.issue.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;
import app.issue2.IssueItemActions;
import navigation.Navigator;

/**
 * Issue actions of templates 7 and 8 (full-width rows): the title shows the contents, the cover
 * starts the download, the byline, date and footer open the issue on phones or show its details
 * beside the list on tablets, and the action button buys it.
 */
public class Template7IssueActions extends IssueItemActions {

    public Template7IssueActions(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
        super(activity, issue, navigator, listener);
    }

    @Override
    public void bindHeader(View view) {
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
        openOrShow();
    }

    @Override
    public void bindDate(View view) {
        openOrShow();
    }

    @Override
    public void bindFooter(View view) {
        openOrShow();
    }

    @Override
    public void bindActions(View view) {
        listener.purchaseIssue(activity, issue);
    }

    private void openOrShow() {
        if (isPhoneLayout()) {
            listener.openIssue(activity, issue);
        } else {
            listener.updateDetailInfo(issue);
        }
    }
}
