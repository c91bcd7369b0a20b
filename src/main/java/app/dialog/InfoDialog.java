/*
 * Non-cancelable dialog with no title and no buttons, since the button mode stays 0, whose body
 * shows the INFO_MESSAGE string resource in the shared message layout.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import app.config.StringResources;

public class InfoDialog extends MessageDialogBase {

	@Override
	protected View getTitle() {
		
		return null;
	}

	@Override
	protected String getMessageText() {
		
		return getActivity().getResources().getString(StringResources.INFO_MESSAGE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setCancelable(false);
	}
}
