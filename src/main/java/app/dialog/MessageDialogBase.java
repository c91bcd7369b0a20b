/*
 * Non-cancelable, untitled base dialog whose body is the message layout, with its text view filled
 * from getMessageText.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.config.AppLayoutIds;
import app.config.AppViewIds;

public abstract class MessageDialogBase extends ChoiceDialog {
	
	protected abstract String getMessageText();
	
	@Override
	protected View getBody() {
		
		LayoutInflater i = getActivity().getLayoutInflater();
		// Inflated with no parent because the builder's setView attaches it; a new view is made
		// each time the dialog is built.
		View body = i.inflate(AppLayoutIds.MESSAGE_LAYOUT, null);
		
		TextView t = (TextView)body.findViewById(AppViewIds.MESSAGE_TEXT);
		t.setText(getMessageText());
		
		return body;
	}
	
	@Override
	protected View getTitle() {
		
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setCancelable(false);
	}
}
