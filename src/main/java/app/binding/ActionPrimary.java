package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;

import navigation.Navigator;

/**
 * Command that opens the SSO sign-in through the injected Navigator (opensso).
 */
public class ActionPrimary extends ActivityCommand {
	Navigator navigator;
	ActionPrimary(FragmentActivity activity, String content) {
		super(activity, content);
		// The navigator field is only written by ActionPrimaryBinder; execute2 dereferences it
		// without a check.
		NavigationHub.routeAccountInfoPanel(this);
	}

	/**
	 * Sets the activity on the navigator first, so showAccountInfo acts on this command's
	 * activity.
	 */
	@Override
	public void execute() {
		navigator.setActivity(this.activity);
		navigator.showAccountInfo();
	}
}
