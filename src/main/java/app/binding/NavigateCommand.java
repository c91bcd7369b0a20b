/*
 * Asks the navigator to go to the home screen and ignores params. The navigator field must be set
 * before execute runs.
 */
package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;
import navigation.Navigator;

public class NavigateCommand extends ActivityCommand {

    Navigator navigator;

    NavigateCommand(FragmentActivity activity, String params) {
        super(activity, params);

        NavigationHub.routeSettingsPanel(this);
    }

    @Override
    public void execute() {
        navigator.navigateToHome(activity);
    }
}
