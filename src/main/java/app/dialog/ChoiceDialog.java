/*
 * Builds an AlertDialog from content that subclasses supply: a title and a body that may each be a
 * String or a View, optional button labels and a button mode. onCreateDialog has applyContent
 * place the title and body, then adds buttons. Each button first calls the registered
 * DialogListener, if there is one, and then dismisses the dialog. The retained instance keeps the
 * listener across configuration changes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.config.StringResources;

public abstract class ChoiceDialog extends DialogFragment {
	
	private DialogListener listener;
	
	public interface DialogListener {
		void onPositive();
		void onNegative();
	}
	
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Null makes addPositiveButton fall back to the POSITIVE_BUTTON string resource;
	 * getNegativeText works the same way with NEGATIVE_BUTTON.
	 */
	protected String getPositiveText() {
		return null;
	}
	
	protected String getNegativeText() {
		return null;
	}
	
	protected abstract Object getTitle();
	
	protected abstract Object getBody(); 
	
	/**
	 * The default of 0 adds no buttons.
	 */
	protected int getButtonMode(){
		return 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		applyContent(builder, getTitle(), "title");
		
		applyContent(builder, getBody(), "body");
		
		// 1: positive only, 2: negative only, 3: both
		if (getArguments() != null){
			switch (getButtonMode()){
				case 1:
					addPositiveButton(builder);
					break;
				case 2:
					addNegativeButton(builder);
					break;
				case 3:
					addPositiveButton(builder);
					addNegativeButton(builder);
			}
		}
		
		return builder.create();
	}
	
	/**
	 * Content that is neither a String nor a View is ignored, and null content calls
	 * setCustomTitle(null) for both kinds, so a null body never sets a message. Example: a String
	 * body becomes the message and a View body becomes the custom view.
	 */
	private void applyContent(AlertDialog.Builder builder, Object content, String kind){
		
		boolean isSetTitle = kind.compareTo("title") == 0;
		
		if (content != null){
			
			if (content instanceof String){
				if (isSetTitle){
					builder.setTitle((String)content);
				} else {
					builder.setMessage((String)content);
				}
			} else if (content instanceof View){
				if (isSetTitle){
					builder.setCustomTitle((View)content);
				} else {
					builder.setView((View)content);
				}
			}
		} else {
			builder.setCustomTitle(null);
		}
	}
	
	private void addPositiveButton(AlertDialog.Builder b) {
		String positiveButtonText = getPositiveText();
		if (positiveButtonText == null) {
			positiveButtonText = this.getResources().getString(StringResources.POSITIVE_BUTTON);
		}
		
		OnClickListener lstnr = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onPositive();
				}
				
				dismiss();
			}
		};
		
		b.setPositiveButton(positiveButtonText, lstnr);
	}
	
	private void addNegativeButton(AlertDialog.Builder b) {
		String negativeButtonText = getNegativeText();
		if (negativeButtonText == null) {
			negativeButtonText = this.getResources().getString(StringResources.NEGATIVE_BUTTON);
		}
		
		OnClickListener lstnr = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onNegative();
				}
				
				dismiss();
			}
		};
		
		b.setNegativeButton(negativeButtonText, lstnr);
	}
	
}
