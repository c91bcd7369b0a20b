package template5;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;
import app.issue2.IssueItemActions;
import navigation.Navigator;

/**
 * Issue actions of template 5: the title shows the contents, the cover starts the download, the
 * byline and date open the issue and the action button buys it.
 */
public class Template5IssueActions extends IssueItemActions {

    public Template5IssueActions(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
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
        listener.openIssue(activity, issue);
    }

    @Override
    public void bindDate(View view) {
        listener.openIssue(activity, issue);
    }

    @Override
    public void bindFooter(View view) {
    }

    @Override
    public void bindActions(View view) {
        listener.purchaseIssue(activity, issue);
    }
}
