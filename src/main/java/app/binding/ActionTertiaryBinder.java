/*
 * Injects ActionTertiary's Navigator by direct field assignment.
 */
package app.binding;

import navigation.Navigator;

public abstract class ActionTertiaryBinder  {
	public static void bindNavigator(ActionTertiary target, Navigator value) {
		target.navigator = value;
	}
}
