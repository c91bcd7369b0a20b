/*
 * Lists the issue operations a screen can ask its presenter for, from opening, buying or
 * downloading an issue to showing its contents or details; most take the hosting activity and the
 * chosen issue.
 */
package app.home3;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

public interface IssueActionListener extends BasePresenter {

    void openIssue(FragmentActivity activity, IssueModel selectedIssue);
    void openIssueAt(FragmentActivity activity, IssueModel issue, int targetPage);
    void purchaseIssue(FragmentActivity activity, IssueModel selectedIssue);

    void showTableOfContents(FragmentActivity activity, IssueModel selectedIssue);
    void onIssueDetails(FragmentActivity activity, IssueModel selectedIssue);

    void updateDetailInfo(IssueModel selectedIssue);
    void startDownload(FragmentActivity activity, IssueModel selectedIssue);
}
