package app.binding;

import app.config2.ConfigurationRepository;
import app.reader2.IssueController;
import navigation.Navigator;

/**
 * Injects IssuePanel's configuration, issue controller and navigator. Each setter is independent,
 * and the panel may see any of them still null until its setter has run.
 */
public abstract class IssuePanelBinder  {
	public static void bindConfiguration(IssuePanel target, ConfigurationRepository value) {
		target.configuration = value;
	}

	public static void bindIssueController(IssuePanel target, IssueController value) {
		target.issueController = value;
	}

	public static void bindNavigator(IssuePanel target, Navigator value) {
		target.navigator = value;
	}
}
