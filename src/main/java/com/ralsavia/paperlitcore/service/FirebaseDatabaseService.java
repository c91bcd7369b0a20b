/*
 * Keeps a live subscription to one Firebase Realtime Database location and rebroadcasts each
 * object value inside the app. A start intent carries the location as its data URI: onStartCommand
 * detaches any previous listener and calls subscribeToPath. subscribeToPath builds the reference,
 * then waits for the device id before registering this service as the listener. onDataChange turns
 * each map snapshot into a JSON string and sends it with LocalBroadcastManager. databaseReference
 * is the shared state: unbind and destroy detach and clear it, and the pending device-id callback
 * compares against it.
 */
package com.ralsavia.paperlitcore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsavia.reader.util.MapJsonWrapper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import app.deviceid.DeviceInfo;
import logging.Logger;
import app.billing3.FirebaseServiceBinder;

/**
 * Listens to a Firebase Realtime Database path and broadcasts its data locally.<br/>
 * Clients bind the service with {@link #bind(Context, ServiceConnection)} or start it
 * with {@link #start(Context, String)}. When a device id is available it is appended
 * to the path before listening.
 */
public class FirebaseDatabaseService extends Service implements ValueEventListener {

    /**
     * Current subscription target, or null when unsubscribed; the device-id callback compares it
     * by identity, so it must be replaced or nulled whenever the subscription changes.
     */
    private DatabaseReference databaseReference;

    /**
     * Created on the first onBind and returned to every later bind.
     */
    private FirebaseServiceBinder binder;

    public static boolean bind(Context c, ServiceConnection conn) {
        Intent intent = new Intent(c, FirebaseDatabaseService.class);
        // BIND_AUTO_CREATE creates the service if needed, but binding alone never subscribes; only
        // a start intent with data does.
        return c.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The database URL is built from scheme and authority only, and each path segment becomes a child
     * node. The device id is requested asynchronously, so the final reference is only set inside
     * the callback.
     */
    private void subscribeToPath(Uri servicePath) {
        String url = new Uri.Builder()
                .scheme(servicePath.getScheme())
                .encodedAuthority(servicePath.getEncodedAuthority())
                .toString();
        databaseReference = FirebaseDatabase.getInstance(url).getReference();
        List<String> segments = servicePath.getPathSegments();
        for (String s : segments) {
            databaseReference = databaseReference.child(s);
        }
        // Snapshot of the reference taken now, so the asynchronous callback can tell whether it is
        // still the current subscription.
        final DatabaseReference pathReference = databaseReference;

        DeviceInfo.getInstance()
                .addListener(new DeviceInfo.Listener() {
                    @Override
                    public void onDeviceId(String id) {
                        // Only the first id is used; the listener then unsubscribes.
                        DeviceInfo.getInstance().removeListener(this);
                        // Skip if the service was unbound or subscribed again in the meantime.
                        if (databaseReference != pathReference) {
                            return;
                        }
                        if (id != null) {
                            // With a null id the listener is attached at the path itself rather
                            // than at a per-device child.
                            databaseReference = databaseReference.child(id);
                        }
                        // The service itself is the listener, so removeEventListener(this) on the
                        // current databaseReference detaches it.
                        databaseReference.addValueEventListener(FirebaseDatabaseService.this);
                    }

                    @Override
                    public void onDeviceIdChanged(boolean flag, String idType, String source) {
                        //do nothing
                    }
                });
    }

    public static void start(Context context, String path) {
        Intent activityIntent = new Intent(context, FirebaseDatabaseService.class);
        activityIntent.setData(Uri.parse(path));
        context.startService(activityIntent);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Only logged; receivers get no broadcast when the listener is cancelled.
        Logger.debug("Firebase.onCancelled" + databaseError.getMessage());
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Object o = dataSnapshot.getValue();
        // getValue yields a Map only for object nodes; missing nodes (null), primitives and lists
        // are silently ignored.
        if (o instanceof Map) {
            Logger.debug("Firebase.onDataChange" + o.toString());

            try {
                MapJsonWrapper jsonWrapper = new MapJsonWrapper((Map) o);
                String data = jsonWrapper.toString();

                // Receivers must register for this exact action and read the JSON text from this
                // extra key.
                Intent updateIntent = new Intent("FirebaseDatabaseService.updateIntent");
                updateIntent.putExtra("FirebaseDatabaseService.updateDataIntent", data);
                LocalBroadcastManager
                        .getInstance(this)
                        .sendBroadcast(updateIntent);

            } catch (JSONException e) {
                // On a conversion failure nothing is broadcast for that snapshot.
                Logger.error("Exception parsing the FireBase configuration update" + ": " + e.getMessage());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new FirebaseServiceBinder(this);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without data leaves the existing subscription untouched.
        if (intent != null && intent.getData() != null) {
            if (databaseReference != null) {
                // Detaching first keeps a new path from adding a second listener while the old one
                // still delivers.
                databaseReference.removeEventListener(this);
            }
            subscribeToPath(intent.getData());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (databaseReference != null) {
            databaseReference.removeEventListener(this);
            // Nulling also makes a still-pending device-id callback skip its subscription.
            databaseReference = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (databaseReference != null) {
            // Same cleanup as onUnbind, for a service that was started but never unbound.
            databaseReference.removeEventListener(this);
            databaseReference = null;
        }
        super.onDestroy();
    }



}
