package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;

import navigation.Navigator;

/**
 * Command that opens the credits through the injected Navigator (showDetails).
 */
public class ActionQuaternary extends ActivityCommand {
	Navigator navigator;
	ActionQuaternary(FragmentActivity activity, String content) {
		super(activity, content);
		// The navigator field is only written by ActionQuaternaryBinder; execute2 dereferences it
		// without a null check.
		NavigationHub.routeDetailsPanel(this);
	}

	@Override
	public void execute() {
		this.navigator.setActivity(this.activity);
		this.navigator.showDetails(this.activity);
	}
}
