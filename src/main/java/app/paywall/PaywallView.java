/*
 * Contract for a paywall screen that exposes its PaywallModel, items and position. It can reload,
 * be dismissed with or without state loss, or finish, and it gives access to its FragmentActivity
 * and Context.
 */
package app.paywall;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;

import app.cydenex.template.BaseElementView;

import java.util.ArrayList;

public interface PaywallView {


	public abstract void setResultCallback(BaseElementView crossedView);
	public abstract void reload();
	public abstract ArrayList getItems();
	public abstract int getPosition();
	public abstract PaywallModel getModel();
	public abstract void dismiss();
	public abstract void dismissAllowingStateLoss();
	public abstract void finish();
	public abstract FragmentActivity getActivity();
	public abstract Context getContext();
}
