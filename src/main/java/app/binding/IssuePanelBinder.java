/*
 * Injects three independent fields of a ShowSettingsCommand by direct assignment: the
 * configuration, the IssueController (stored as contentUseCase) and the Navigator. They can be
 * called in any order.
 */
package app.binding;

import app.config2.AppConfiguration;
import app.reader2.IssueController;
import navigation.Navigator;

public abstract class IssuePanelBinder  {
	public static void bindConfiguration(ShowSettingsCommand target, AppConfiguration value) {
		target.configuration = value;
	}

	public static void bindIssueController(ShowSettingsCommand target, IssueController value) {
		target.contentUseCase = value;
	}

	public static void bindNavigator(ShowSettingsCommand target, Navigator value) {
		target.navigator = value;
	}
}
