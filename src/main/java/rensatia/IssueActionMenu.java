/*
 * Binds an issue's item actions for a FragmentActivity. The title shows the table of contents and
 * the cover calls navigator.showPelleVik. Byline, date, footer and actions each open the issue on
 * phone layouts, or update the detail info otherwise. The header binds nothing. Each bind acts at
 * once and never reads parentView.
 */
package rensatia;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;

import app.issue2.IssueItemActions;

import navigation.Navigator;

public class IssueActionMenu extends IssueItemActions {


    public IssueActionMenu(FragmentActivity activity, IssueModel issueModel, Navigator navigator, IssueActionListener listener) {
        super(activity, issueModel, navigator, listener);
    }

    @Override
    public void bindHeader(View parentView) {
    }

    @Override
    public void bindTitle(View parentView) {
        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void bindCover(View parentView) {
        navigator.showPelleVik(activity, issue);
    }

    @Override
    public void bindByline(View parentView) {
        refreshAction();
    }

    @Override
    public void bindDate(View parentView) {
        refreshAction();
    }

    @Override
    public void bindFooter(View parentView) {
        refreshAction();
    }

    @Override
    public void bindActions(View parentView) {
        refreshAction();
    }

    /**
     * The choice between opening the issue and updating the detail info depends only on
     * isPhoneLayout at the moment of the call.
     */
    private void refreshAction() {
        if (isPhoneLayout()) {
            listener.openIssue(activity, issue);
        } else {
            listener.updateDetailInfo(issue);
        }
    }
}
