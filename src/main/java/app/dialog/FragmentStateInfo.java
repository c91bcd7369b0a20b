/*
 * Reports the state of one ChoiceDialog as string values for analytics: whether it is added,
 * whether it is hidden, and the list of fragments in its manager. A value is null when the dialog
 * is null, or, for the list, when its manager or fragment list is null.
 */
package app.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import telemetry.BaseAnalyticsProvider;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class FragmentStateInfo extends BaseAnalyticsProvider {
	
	private final ChoiceDialog fragment;

	public FragmentStateInfo(ChoiceDialog f) {
		fragment = f;
	}
	
	@Override
	public HashMap getAnalyticsData() {
		
		String addedStr = fragment != null ? Boolean.toString(fragment.isAdded()) : null;		
		String hiddenStr = fragment != null ? Boolean.toString(fragment.isHidden()) : null;
		
		FragmentManager mgr = fragment != null ? fragment.getFragmentManager() : null;
		
		String fragmentsStr = mgr != null && mgr.getFragments() != null ? mgr.getFragments().toString() : null;	
		
		return MapsKt.hashMapOf(
			
			TuplesKt.to("isAdded", addedStr),
			TuplesKt.to("isHidden", hiddenStr),
			TuplesKt.to("fragments", fragmentsStr));
	}
}
