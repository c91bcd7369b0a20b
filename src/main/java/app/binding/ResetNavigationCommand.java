package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;
import navigation.Navigator;

/**
 * Shows loading and then opens the newsstand search (opennewsstandsearch), ignoring its parameters.
 */
public class ResetNavigationCommand extends ActivityCommand {

    Navigator navigator;

    ResetNavigationCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeMenuPanel(this);
    }

    @Override
    public void execute() {
        navigator.showLoading(activity);
        navigator.clearBackStack(activity);
    }
}
