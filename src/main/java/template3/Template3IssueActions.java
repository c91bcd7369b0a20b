package template3;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;
import app.issue2.IssueItemActions;
import navigation.Navigator;

/**
 * Issue actions of template 3, whose rows are selectable: the title shows the contents, the cover
 * starts the download, and the other parts open the issue on phones or select it (show its
 * details beside the list) on tablets.
 */
public class Template3IssueActions extends IssueItemActions {

    public Template3IssueActions(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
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
        select();
    }

    @Override
    public void bindDate(View view) {
        select();
    }

    @Override
    public void bindFooter(View view) {
        select();
    }

    @Override
    public void bindActions(View view) {
        select();
    }

    private void select() {
        if (isPhoneLayout()) {
            listener.openIssue(activity, issue);
        } else {
            listener.updateDetailInfo(issue);
        }
    }
}
