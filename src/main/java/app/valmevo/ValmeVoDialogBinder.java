package app.valmevo;

import app.config2.ConfigurationRepository;

import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;

/**
 * Injects the rating dialog's configuration by direct field assignment; a later call replaces the
 * earlier value.
 */
public abstract class ValmeVoDialogBinder  {
	public static void bindConfiguration(ValmeVoDialog target, ConfigurationRepository value) {
		target.configuration = value;
	}
}
