/*
 * Forwards issue actions to an IssueActions delegate after storing the issue as the selection in
 * an ArchiveViewModel. bindModel must come first, because openIssueAt, openIssue,
 * showTableOfContents and updateDetailInfo use the model without a null check.
 */
package app.home3;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import app.viewmodel.ArchiveViewModel;

public class ArchiveActionsPresenter implements IssueActionListener{
	
    private IssueActions listener;
    private ArchiveViewModel archiveModelHolder;

	public ArchiveActionsPresenter(IssueActions listener) {

        this.listener = listener;
    }

    @Override
    public void openIssueAt(FragmentActivity activity, IssueModel item, int position) {
        archiveModelHolder.setSelectedIssue(item);
        listener.openIssueAt(activity, item, position);
    }

    /**
     * Unlike ArchiveActionsHandler.bindModel, binding here does not push the current selection on
     * to the delegate.
     */
    public void bindModel(ArchiveViewModel holder) {
        this.archiveModelHolder = holder;
    }

    /**
     * Downloads, detail dialogs and purchases are not handled here; these calls return without any
     * effect.
     */
    @Override
    public void startDownload(FragmentActivity activity, IssueModel item) {

    }

    @Override
    public void onIssueDetails(FragmentActivity activity, IssueModel item) {
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel item) {
        archiveModelHolder.setSelectedIssue(item);
        listener.openIssue(activity, item);
    }

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel item) {
        archiveModelHolder.setSelectedIssue(item);
        listener.showTableOfContents(activity, item);
    }

    @Override
    public void updateDetailInfo(IssueModel issue) {
        archiveModelHolder.setSelectedIssue(issue);
        listener.updateDetailInfo(issue);
    }

    @Override
    public void purchaseIssue(FragmentActivity activity, IssueModel item) {

    }

    // Holds no receivers or subscriptions, so the lifecycle calls have nothing to do.
    @Override
    public void destroy() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void onResume(Context context) {
    }
}
