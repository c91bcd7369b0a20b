package app.binding;

import navigation.Navigator;

/**
 * Injects ShowHomeCommand's Navigator by direct field assignment; a later call replaces the
 * earlier value.
 */
public abstract class NavigationPanelBinder  {
	public static void bindNavigator(ShowHomeCommand target, Navigator value) {
		target.navigator = value;
	}
}
