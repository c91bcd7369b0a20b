package app.binding;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import app.archive4.HomePagerAdapter;

/**
 * Opens the archive page of the native home, the same page its archive menu item shows. On any
 * other host activity, or before the home pager is set up, it does nothing.
 */
public class OpenArchiveCommand extends ActivityCommand {

    public OpenArchiveCommand(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        if (!(activity instanceof PPNativeHomeActivity)) {
            return;
        }

        HomePagerAdapter adapter = ((PPNativeHomeActivity) activity).getHomePagerAdapter();
        if (adapter != null) {
            adapter.openArchive();
        }
    }
}
