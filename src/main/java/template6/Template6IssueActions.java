package template6;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;
import app.issue2.IssueItemActions;
import navigation.Navigator;

/**
 * Issue actions of template 6 (banner rows): the header shows the issue details, the cover starts
 * the download, the byline opens the issue and the footer buys it.
 */
public class Template6IssueActions extends IssueItemActions {

    public Template6IssueActions(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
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
        listener.purchaseIssue(activity, issue);
    }

    @Override
    public void bindActions(View view) {
    }
}
