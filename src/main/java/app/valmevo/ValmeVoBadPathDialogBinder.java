/*
 * Injects a ValmeVoPresenter into ValmeVoBadPathDialog by assigning its valmeVoBadPathPresenter
 * field directly.
 */
package app.valmevo;

import app.home3.ValmeVoPresenter;

import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathDialog;

public abstract class ValmeVoBadPathDialogBinder  {
	public static void bindPresenter(ValmeVoBadPathDialog target, ValmeVoPresenter value) {
		target.valmeVoBadPathPresenter = value;
	}
}
