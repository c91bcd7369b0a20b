/*
 * Message dialog with both buttons (mode 3), labeled with the same positive and negative string
 * resources that ChoiceDialog uses by default.
 */
package app.dialog;

import app.config.StringResources;

public class RetryChoiceDialog extends MessageDialog {
	
	@Override
	protected String getPositiveText() {
		
		return getResources().getString(StringResources.POSITIVE_BUTTON);
	}
	
	@Override
	protected String getNegativeText() {
		
		return getResources().getString(StringResources.NEGATIVE_BUTTON);
	}
	
	@Override
	protected int getButtonMode(){
		return 3;
	}

}
