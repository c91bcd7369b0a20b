package app.issue2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import com.tecnichenuove.elettro.R;

import app.home3.IssueActionListener;
import navigation.Navigator;
import panels.sync.ViewActionListener;

/**
 * Click actions of one issue row: the holder reports which part was clicked (bindX) and a
 * subclass turns it into a call on the issue action listener. Subclasses either override the
 * bindX callbacks, or one of the two families of named hooks each bindX forwards to; the hooks
 * do nothing unless overridden.
 */
public abstract class IssueItemActions implements ViewActionListener {

    protected final FragmentActivity activity;
    protected final IssueModel issue;
    protected final Navigator navigator;
    protected final IssueActionListener listener;

    protected IssueItemActions(FragmentActivity activity, IssueModel issue, Navigator navigator,
                               IssueActionListener listener) {
        this.activity = activity;
        this.issue = issue;
        this.navigator = navigator;
        this.listener = listener;
    }

    /**
     * @return true when the app runs with the phone layout (no detail pane beside the list)
     */
    protected boolean isPhoneLayout() {
        return activity != null && activity.getResources().getBoolean(R.bool.is_phone);
    }

    @Override
    public void bindHeader(View view) {
        onDetailsClick(view);
        onPurchaseFourth(view);
    }

    @Override
    public void bindTitle(View view) {
        onTitleClick(view);
        onTableOfContents(view);
    }

    @Override
    public void bindCover(View view) {
        onDownloadClick(view);
        onDownload(view);
    }

    @Override
    public void bindByline(View view) {
        onPreviewClick(view);
        onPurchaseAlt(view);
    }

    @Override
    public void bindDate(View view) {
        onCoverClick(view);
        onPurchaseThird(view);
    }

    @Override
    public void bindFooter(View view) {
        onReadClick(view);
        onPurchaseFifth(view);
    }

    @Override
    public void bindActions(View view) {
        onBuyClick(view);
        onFirstAction(view);
    }

    // Hooks named after the part clicked.

    public void onDetailsClick(View view) {
    }

    public void onTitleClick(View view) {
    }

    public void onDownloadClick(View view) {
    }

    public void onPreviewClick(View view) {
    }

    public void onCoverClick(View view) {
    }

    public void onReadClick(View view) {
    }

    public void onBuyClick(View view) {
    }

    // Hooks named after the action of the toolbar button clicked.

    public void onPurchaseFourth(View view) {
    }

    public void onTableOfContents(View view) {
    }

    public void onDownload(View view) {
    }

    public void onPurchaseAlt(View view) {
    }

    public void onPurchaseThird(View view) {
    }

    public void onPurchaseFifth(View view) {
    }

    public void onFirstAction(View view) {
    }
}
