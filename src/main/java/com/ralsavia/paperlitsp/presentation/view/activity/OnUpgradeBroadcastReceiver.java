package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import upgrade.UpgradeHelper;

/**
 * A broadcast receiver that gets invoked after the application update
 * and delegates the handling to {@link UpgradeHelper#handleUpgrade(Context)}.
 */
public class OnUpgradeBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Only delegates; the intent is not inspected, so any action routed here triggers the upgrade
	 * handling.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		UpgradeHelper.handleUpgrade(context);
	}
}
