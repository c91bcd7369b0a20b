/*
 * Injects ActionQuaternary's Navigator by direct field assignment.
 */
package app.binding;

import navigation.Navigator;

public abstract class ActionQuaternaryBinder  {
	public static void bindNavigator(ActionQuaternary target, Navigator value) {
		target.navigator = value;
	}
}
