/*
 * Non-cancelable, untitled dialog showing the NON_CANCELABLE_MESSAGE string; with button mode 0 it
 * adds no buttons, so it closes only when code dismisses it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import app.config.StringResources;

public class NonCancelableMessageDialog extends MessageDialogBase {

	@Override
	protected View getTitle() {
		
		return null;
	}

	@Override
	protected String getMessageText() {
		
		return getActivity().getString(StringResources.NON_CANCELABLE_MESSAGE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setCancelable(false);
	}
}
