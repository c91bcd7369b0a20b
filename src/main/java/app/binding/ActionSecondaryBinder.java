/*
 * Injects ActionSecondary's Navigator by direct field assignment.
 */
package app.binding;

import navigation.Navigator;

public abstract class ActionSecondaryBinder  {
	public static void bindNavigator(ActionSecondary target, Navigator value) {
		target.navigator = value;
	}
}
