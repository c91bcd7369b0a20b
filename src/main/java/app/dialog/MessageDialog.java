/*
 * Takes the title and body strings from the "title" and "msg" arguments. It shows itself with a
 * transaction committed allowing state loss, so showing it after the activity has saved its state
 * does not throw.
 */
package app.dialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MessageDialog extends ChoiceDialog {
	
	@Override
	public void show(FragmentManager mgr, String tag) {
		
		FragmentTransaction t = mgr.beginTransaction();
		
		t.add(this, tag);
		t.commitAllowingStateLoss();
	}

	@Override
	protected Object getTitle() {
		
		return (getArguments() != null) ? getArguments().getString("title") : null;
	}

	@Override
	protected Object getBody() {
		
		return (getArguments()!=null) ? getArguments().getString("msg") : null;
	}
}
