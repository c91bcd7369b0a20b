/*
 * Injects ValmeVoBadPathEndDialog's Navigator by direct field assignment; a later call replaces
 * the earlier value.
 */
package app.valmevo;

import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathEndDialog;

import navigation.Navigator;

public abstract class ValmeVoBadPathEndDialogBinder {
	public static void bindNavigator(ValmeVoBadPathEndDialog target, Navigator value) {
		target.navigator = value;
	}
}
