/*
 * Routes toolbar clicks for one issue to the IssueActionListener inherited from IssueItemActions,
 * passing along the activity and issue given at construction. Every handler ignores its clicked
 * View argument.
 */
package app.actions;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

import app.home3.IssueActionListener;
import app.issue2.IssueItemActions;
import navigation.Navigator;

public class ToolbarClickHandler extends IssueItemActions {

    public ToolbarClickHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, IssueActionListener listener) {
        super(activity, issue, navigator, listener);
    }

    @Override
    public void onFirstAction(View viewPurchase) {
        // The first action and all four alternative purchase handlers make this same purchaseIssue
        // call, so each purchase button behaves alike.
        listener.purchaseIssue(activity, issue);
    }

    @Override
    public void onTableOfContents(View view) {
        listener.showTableOfContents(activity, issue);
    }

    @Override
    public void onDownload(View view) {
        listener.startDownload(activity, issue);
    }

    @Override
    public void onPurchaseAlt(View view) {
        listener.purchaseIssue(activity, issue);
    }

    @Override
    public void onPurchaseThird(View view) {
        listener.purchaseIssue(activity, issue);
    }

    @Override
    public void onPurchaseFourth(View view) {
        listener.purchaseIssue(activity, issue);
    }

    @Override
    public void onPurchaseFifth(View view) {
        listener.purchaseIssue(activity, issue);
    }
}
