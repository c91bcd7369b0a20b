/*
 * Injects ValmeVoDialog's AppConfiguration by direct field assignment; a later call replaces the
 * earlier value.
 */
package app.valmevo;

import app.config2.AppConfiguration;

import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;

public abstract class ValmeVoDialogBinder  {
	public static void bindConfiguration(ValmeVoDialog target, AppConfiguration value) {
		target.configuration = value;
	}
}
