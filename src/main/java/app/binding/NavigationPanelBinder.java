package app.binding;

import navigation.Navigator;

/**
 * Injects NavigationPanel's Navigator by direct field assignment; a later call replaces the
 * earlier value.
 */
public abstract class NavigationPanelBinder  {
	public static void bindNavigator(NavigationPanel target, Navigator value) {
		target.navigator = value;
	}
}
