package ui.issue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;
import app.issue2.IssueItemActions;
import navigation.Navigator;

/**
 * Issue actions of template 4: the header shows the issue details, the title the contents, the
 * cover starts the download and the byline opens the issue.
 */
public class Template4IssueActions extends IssueItemActions {

    public Template4IssueActions(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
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
        listener.openIssue(activity, issue);
    }

    @Override
    public void bindDate(View view) {
    }

    @Override
    public void bindFooter(View view) {
    }

    @Override
    public void bindActions(View view) {
    }
}
