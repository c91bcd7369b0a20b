/*
 * Posts a single progress notification under id 1 and removes it again through cancelNotification.
 * showProgressNotification builds a tap intent aimed at PPResumeAppFromNotificationService and
 * registers a low-importance channel on Android O and later. It then attaches either a progress
 * layout or a completed layout, depending on the percentage. The two-argument constructor lets a
 * NotificationManager be supplied directly.
 */
package com.ralsavia.reader.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ralsavia.reader.service.PPResumeAppFromNotificationService;

import app.config.AppDrawableIds;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.config.StringResources;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;

/**
 * This class allows to centralize the management of notifications
 */
public class PPNotificationManager {
	private final String intentAction = "PPNotificationManager";

	private final ReaderHost context;
	private final NotificationManager notificationManager;
	private final String channelId = "pp_channel_01";
	private final CharSequence channelName = "Channel FOLIO";
	private final int smallIconRes = AppDrawableIds.notificationSmallIcon;

	public PPNotificationManager(ReaderHost context) {
		this(context, (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	// Check if the user has enabled notifications for your app on Android Nougat(API 24) and higher devices
	public boolean isNotificationsEnabled() {
		// Before API 24 there is no per-app switch to query, so notifications are assumed enabled.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return notificationManager.areNotificationsEnabled();
		}
		return true;
	}

	public PPNotificationManager(ReaderHost context, NotificationManager notificationManager) {
		this.context = context;
		this.notificationManager = notificationManager;
	}

	public void cancelNotification() {
		// Same id 1 that showProgressNotification posts with, so this removes that notification.
		notificationManager.cancel(1);
	}

	public void showProgressNotification(float progress, final String contentText) {
		final String title = context.getApplicationContext().getString(StringResources.notificationTitle);
		final Intent intent = new Intent(intentAction);
		Notification notification;
		PendingIntent pendingIntent;
		RemoteViews contentView;
		NotificationManager notificationManager;
		intent.setClass(context.getApplicationContext(),
				PPResumeAppFromNotificationService.class);

		intent.setPackage(context.getApplicationContext().getPackageName() + ".notificationService");

		// FLAG_IMMUTABLE is used from API 23 on. Older versions use FLAG_UPDATE_CURRENT, so an
		// existing matching PendingIntent is updated rather than reused unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}


		notificationManager = (NotificationManager) context.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// setWhen(0) gives the notification a fixed timestamp of 0 instead of the posting time.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
				.setSmallIcon(smallIconRes)
				.setContentTitle(title)
				.setContentText(contentText)
				.setWhen(0)
				.setContentIntent(pendingIntent);

		notification = builder.build();


		// Channels exist only from API 26. Creating an existing channel id again does not
		// duplicate it, so this can run on every progress update.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(mChannel);
		}


		
		int progressInt;
		// Truncates toward zero and caps at 100. 42.9 shows 42, while 100 or more, e.g. 120,
		// switches to the completed layout.
		if (progress < 100) {
			progressInt = (int) progress;
		} else {
			progressInt = 100;
		}
		// Assigning flags replaces whatever the builder set. The completed notice is cancelled
		// when tapped; the progress one is ongoing and cannot be swiped away.
		if (progressInt == 100) {
			contentView = new RemoteViews(
					context.getApplicationContext().getPackageName(),
					AppLayoutIds.notificationCompleted);
			contentView.setTextViewText(AppViewIds.notificationCompletedText, context.getApplicationContext().getString(StringResources.progressCompleted));
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			contentView = new RemoteViews(
					context.getApplicationContext().getPackageName(),
					AppLayoutIds.notificationProgress);
			contentView.setProgressBar(AppViewIds.notificationProgressBar, 100,
					progressInt, false);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		}
		
		contentView.setImageViewResource(AppViewIds.notificationIcon, PPApplication.getAppIconId());
		contentView.setTextViewText(AppViewIds.notificationText, contentText);

		// Setting contentView after build swaps the standard title and text view for this custom
		// layout.
		notification.contentView = contentView;

		// Reusing id 1 updates the existing notification in place on each call instead of adding
		// another.
		this.notificationManager.notify(1, notification);
		
	}

}
