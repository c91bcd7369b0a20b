/*
 * Starts the app's main activity when a start command arrives and no activity is tracked as the
 * current one; if an activity is already current, the command gets only the default handling. The
 * launch intent carries a boolean extra so the main activity can tell it was opened from a
 * notification.
 */
package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import app.ralsavia.PPApplication;

/**
 * Service used to resume the app from a notification
 */
public class PPResumeAppFromNotificationService extends Service {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}	

	@Override
	public int onStartCommand(Intent nIntent, int flags, int startId) {
		FragmentActivity nPPCurrentActivity = PPApplication.getCurrentActivity();
		// A null intent means the system restarted the service. stopSelf does not return early, so
		// the non-null check below is what keeps this case from launching anything.
		if (nIntent == null)
			stopSelf();
		if (nPPCurrentActivity == null && nIntent != null) {
			Intent nLaunchIntent = new Intent(this.getApplication(), PPApplication.getMainActivityClass());
			nLaunchIntent.setAction(Intent.ACTION_MAIN);
			nLaunchIntent.putExtra("PPApplication.launchAppFromNotification", true);
			nLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// FLAG_ACTIVITY_NEW_TASK is required because a Service context has no task to start an
			// activity into.
			nLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(nLaunchIntent);
		}
		return super.onStartCommand(nIntent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
