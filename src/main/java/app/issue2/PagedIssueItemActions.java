package app.issue2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;

import navigation.Navigator;

/**
 * Actions of an issue shown in a paged panel: the title shows the contents, the cover starts the
 * download, and the byline and date open the issue at the page this panel stands for.
 */
public class PagedIssueItemActions extends IssueItemActions {

    /**
     * Page handed to openIssueAt.
     */
    private final int page;

    public PagedIssueItemActions(FragmentActivity activity, IssueModel issue, Navigator navigator, int page, IssueActionListener listener) {
        super(activity, issue, navigator, listener);
        this.page = page;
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
        listener.openIssueAt(activity, issue, page);
    }

    @Override
    public void bindDate(View view) {
        listener.openIssueAt(activity, issue, page);
    }

    @Override
    public void bindFooter(View view) {
    }

    @Override
    public void bindActions(View view) {
        listener.openIssueAt(activity, issue, page);
    }
}
