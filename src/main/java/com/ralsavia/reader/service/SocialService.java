/*
 * Hands out a single SocialBinder wrapping this service, created lazily on the first bind and
 * reused for every later bind.
 */
package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import social.SocialBinder;

/**
 * Social service
 */
public class SocialService extends Service {

	private SocialBinder mBinder;
	
	@Override
	public IBinder onBind(Intent intent) {
		if (mBinder == null) mBinder = new SocialBinder(this);
		return mBinder;
	}

}
