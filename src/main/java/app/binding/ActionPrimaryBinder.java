/*
 * Injects ActionPrimary's Navigator by direct field assignment.
 */
package app.binding;

import navigation.Navigator;

public abstract class ActionPrimaryBinder  {
	public static void bindNavigator(ActionPrimary target, Navigator value) {
		target.navigator = value;
	}
}
