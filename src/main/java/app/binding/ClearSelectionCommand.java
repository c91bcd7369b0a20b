/*
 * Calls logout(null) on the presenter supplied by SsoLoginCommand, and is always built with null
 * params.
 */
package app.binding;

import androidx.fragment.app.FragmentActivity;

public final class ClearSelectionCommand extends SsoLoginCommand {

    public ClearSelectionCommand(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        getSsoLoginPresenter().logout(null);
    }
}
