/*
 * Sets a PPDialog's ppDialogProvider field from outside the class to the given DialogFactory.
 */
package app.cache;

import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

public abstract class DialogInjector {

    public static void injectPpDialogProvider(PPDialog ppDialog, DialogFactory dialogFactory) {
        ppDialog.ppDialogProvider = dialogFactory;
    }
}
