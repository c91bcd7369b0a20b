package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;

import navigation.Navigator;

/**
 * Command that opens the subscriptions through the injected Navigator (opensubscriptions).
 */
public class ActionQuinary extends ActivityCommand {
	Navigator navigator;
	ActionQuinary(FragmentActivity activity, String content) {
		super(activity, content);
		// The navigator field is only written by ActionQuinaryBinder; execute dereferences it
		// without a null check.
		NavigationHub.routeFilterPanel(this);
	}

	@Override
	public void execute() {
		this.navigator.setActivity(this.activity);
		this.navigator.showSubscriptions(this.activity);
	}
}
