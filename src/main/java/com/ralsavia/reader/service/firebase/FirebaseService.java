/*
 * Watches a Firebase location given as the start intent's data URI, relays its first map-valued
 * snapshot as a JSON string through a local broadcast, and then stops listening. onStartCommand
 * creates the Firebase reference and registers this service as its listener. onDataChange converts
 * and broadcasts once, guarded by awaitingUpdate. Components bound through FirebaseBinder can
 * attach their own listeners to child paths only after a start command has set firebase, because
 * addListener and removeListener dereference it and onUnbind clears it.
 */
package com.ralsavia.reader.service.firebase;

import firebase.FirebaseBinder;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralsavia.reader.util.MapJsonWrapper;

import logging.Logger;

import java.util.Map;

import org.json.JSONException;

/**
 * Firebase service.
 */
public class FirebaseService extends Service implements ValueEventListener {

	private FirebaseBinder mBinder;
	private Firebase firebase;
	/**
	 * Set on every start command and cleared after the first map snapshot is handled, so one start
	 * yields at most one broadcast.
	 */
	private boolean awaitingUpdate = true;

	public ValueEventListener addListener(ValueEventListener listener, String path) {
		Firebase child = firebase.child(path);
		ValueEventListener nRet = null;
		if (child != null)
			nRet = child.addValueEventListener(listener);
		// Returns the listener the Firebase client hands back, or null when no child reference was
		// produced.
		return nRet;
	}
	
	public void removeListener(ValueEventListener listener, String path) {
		Firebase child = firebase.child(path);
		child.removeEventListener(listener);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		if (mBinder == null) mBinder = new FirebaseBinder(this);
		return mBinder;
	}

	@Override
	public void onCancelled(FirebaseError error) {
		Logger.debug("Firebase.onCancelled" + error.getMessage());
		
	}

	@Override
	public void onDataChange(DataSnapshot snapshot) {
		Object nRaw = snapshot.getValue();
		// Snapshots whose value is null or not a Map are ignored, and the listener stays
		// registered to wait for a later update.
		if (awaitingUpdate && nRaw instanceof Map<?, ?>) {
			Logger.debug("Firebase.onDataChange" + nRaw.toString());
			try {
				String nConfiguration = new MapJsonWrapper((Map<?, ?>)nRaw).toString();
				Intent nIntent = new Intent("FirebaseService.configurationUpdate");
				nIntent.putExtra("FirebaseService.configuration", nConfiguration);
				LocalBroadcastManager.getInstance(this)
					.sendBroadcast(nIntent);
			} catch (JSONException e) {
				Logger.error("Exception parsing the FireBase configuration update: "+e.getMessage());
			}
			// Removal happens even when JSON conversion failed, so a bad configuration is not
			// retried until the next start command.
			snapshot.getRef().removeEventListener(this);
			awaitingUpdate = false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		awaitingUpdate = true;
		// Without a data URI, no reference is created and firebase keeps its previous value, which
		// may be null.
		if (intent != null && intent.getData() != null) {
			Uri uri = intent.getData();
			Firebase.setAndroidContext(this);
			firebase = new Firebase(uri.toString());
			firebase.addValueEventListener(this);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		firebase = null;
		return super.onUnbind(intent);
	}
}
