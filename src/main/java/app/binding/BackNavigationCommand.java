/*
 * Chooses a back action from the host activity's type. The types are checked in order, and the
 * first match wins. A base reader opens its menu helper's menu, an issue reader finishes, and the
 * native home pauses its controller and hides its spinner unless the feed details are showing. Any
 * other activity is left untouched.
 */
package app.binding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import app.reader.base.BaseReaderActivity;
import ui.ToolbarListener;

public class BackNavigationCommand extends ActivityCommand {

    BackNavigationCommand(FragmentActivity activity, String params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        navigateBack();
    }

    private void navigateBack() {
        if (activity instanceof BaseReaderActivity) {
            closeIssueDetails();
        } else if (activity instanceof app.reader.issue.BaseReaderActivity) {
            closeReader();
        } else if (activity instanceof PPNativeHomeActivity && !isFeedDetailVisible()) {
            popToHome();
        }
    }

    /**
     * The feed details count as shown only when a fragment with that tag exists and is visible. An
     * added but hidden fragment does not stop popToHome.
     */
    private boolean isFeedDetailVisible() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("FeedDetailsFragment.Fragment");
        return fragment != null && fragment.isVisible();
    }

    /**
     * Does nothing when the reader has no menu helper.
     */
    private void closeIssueDetails() {
        ToolbarListener sb = ((BaseReaderActivity) activity).getMenuHelper();
        if (sb == null) {
            return;
        }

        sb.openMenu();
    }

    private void closeReader() {
        activity.finish();
    }

    /**
     * The casts assume every PPNativeHomeActivity is also a RalsaviaMenuActivity; if it is not, a
     * ClassCastException is thrown.
     */
    private void popToHome() {
        ((RalsaviaMenuActivity) activity).pauseController();
        ((PPNativeHomeActivity) activity).hideLoadingSpinner();
    }
}
