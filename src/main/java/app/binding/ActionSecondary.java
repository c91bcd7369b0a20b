package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;

import navigation.Navigator;

/**
 * Command that opens the contact form through the injected Navigator.
 */
public class ActionSecondary extends ActivityCommand {
	Navigator navigator;
	ActionSecondary(FragmentActivity activity, String content) {
		super(activity, content);
		// The navigator field is only written by ActionSecondaryBinder; execute dereferences it
		// without a null check.
		NavigationHub.routeHomePanel(this);
	}

	/**
	 * The activity is set on the navigator before showContactUs, and is also passed to it.
	 */
	@Override
	public void execute() {
		this.navigator.setActivity(this.activity);
		this.navigator.showContactUs(this.activity);
	}
}
