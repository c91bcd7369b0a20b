/*
 * The host activity's type chooses the action. The native home shows loading and asks the
 * navigator for the cydenex. A base reader removes two tagged fragments and finishes. Any other
 * activity only gets the tracker call, which runs after the branch in every case.
 */
package app.binding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.home2.NavigationHub;
import app.reader.base.BaseReaderActivity;
import app.view.ReaderActions;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import navigation.Navigator;

/**
 * Shows the cydenex. From home it navigates there, and from a reader it first clears the reader
 * fragments and finishes the activity.
 */
public class OpenCydenexCommand extends ActivityCommand {

    Navigator navigator;

    ReaderActions tracker;

    public OpenCydenexCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeBrowsePanel(this);
    }

    @Override
    public void execute() {
        if (activity instanceof PPNativeHomeActivity) {
            navigator.showLoading(activity);
            navigator.openCydenex(activity);
        } else if (activity instanceof BaseReaderActivity) {
            clearFragments();
            activity.finish();
        }

        // Also runs after finish() above, so it receives the finishing activity.
        tracker.showFragment("cydenex", "cydenex", activity);
    }

    private void clearFragments() {
        FragmentManager fm = activity.getSupportFragmentManager();
        removeFragment(fm, "FeedFragment.FragmentContainer");
        removeFragment(fm, "WebContentLiveFragment.TAG");
    }

    /**
     * A missing tag is skipped. commitAllowingStateLoss lets the removal go through even after the
     * activity state has been saved.
     */
    private void removeFragment(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
