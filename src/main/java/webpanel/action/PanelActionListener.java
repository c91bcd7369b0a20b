/*
 * Maps the issue item's bind calls onto an IssueActionListener. Binding the title, cover or byline
 * at once calls showTableOfContents, startDownload or openIssueAt with the stored activity and
 * issue. The header, date, footer and actions binds do nothing, and none of the passed views is
 * read.
 */
package webpanel.action;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;

import app.issue2.IssueItemActions;

import navigation.Navigator;

public class PanelActionListener extends IssueItemActions {

    /**
     * The position handed to openIssueAt when the byline is bound; it is set once, in the
     * constructor.
     */
    private int index;

    public PanelActionListener(FragmentActivity activity,
                               IssueModel issue,
                               Navigator navigator,
                               int index,
                               IssueActionListener listener) {
        super(activity, issue, navigator, listener);
        this.index = index;
    }

    @Override
    public void bindHeader(View root) {
    }

    @Override
    public void bindTitle(View titleBtn) {
        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void bindCover(View coverImg) {
        listener.startDownload(activity, issue);
    }

    @Override
    public void bindByline(View bylineBtn) {
        listener.openIssueAt(activity, issue, index);
    }

    @Override
    public void bindDate(View dateBtn) {
    }

    @Override
    public void bindFooter(View root) {
    }

    @Override
    public void bindActions(View shareBtn) {
    }

}
