/*
 * Injects LoadAndShowListCommand's Navigator, and its CategoryAdapter into the listLoader field,
 * by direct field assignment.
 */
package app.binding;

import category.CategoryAdapter;
import navigation.Navigator;

public abstract class LoadAndShowListCommandBinder  {
	public static void bindNavigator(LoadAndShowListCommand target, Navigator value) {
		target.navigator = value;
	}

	public static void bindListLoader(LoadAndShowListCommand target, CategoryAdapter value) {
		target.listLoader = value;
	}
}
