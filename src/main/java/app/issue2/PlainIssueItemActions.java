package app.issue2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;

import navigation.Navigator;

/**
 * Actions of an issue row in a template without its own: the title shows the contents, the cover
 * starts the download and the byline opens the issue. The other parts stay unbound.
 */
public class PlainIssueItemActions extends IssueItemActions {

    public PlainIssueItemActions(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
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
    }

    @Override
    public void bindFooter(View view) {
    }

    @Override
    public void bindActions(View view) {
    }
}
