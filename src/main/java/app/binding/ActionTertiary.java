package app.binding;

import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;

import navigation.Navigator;

/**
 * Command that opens the settings through the injected Navigator (showSort).
 */
public class ActionTertiary extends ActivityCommand {
	Navigator navigator;
	ActionTertiary(FragmentActivity activity, String content) {
		super(activity, content);
		// The navigator field is only written by ActionTertiaryBinder; execute dereferences it
		// without a check.
		NavigationHub.routeSortPanel(this);
	}

	@Override
	public void execute() {
		this.navigator.setActivity(this.activity);
		this.navigator.showSort(this.activity);
	}
}
