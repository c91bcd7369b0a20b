/*
 * Injects ActionQuinary's Navigator by direct field assignment.
 */
package app.binding;

import navigation.Navigator;

public abstract class ActionQuinaryBinder  {
	public static void bindNavigator(ActionQuinary target, Navigator value) {
		target.navigator = value;
	}
}
