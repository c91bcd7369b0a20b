// Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
// serves. Each database URL has a tree in memory: a listened path is filled from the database
// server at the URL (the stub's realtime database, through the legacy Firebase client), and
// DatabaseReference.setValue writes to it.
// Listeners are called on the main thread, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Set<List<String>> served = new HashSet<>();
    private final String url;
    private Handler mainHandler;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    /** The database at url; the same url always gives the same instance. */
    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = INSTANCES.get(url);
        if (database == null) {
            database = new FirebaseDatabase(url);
            INSTANCES.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        Object value = read(path);
        if (value != null) {
            deliver(registration, value);
        }
    }

    /**
     * Mirrors the server's value at the path into the tree, through the legacy Firebase client
     * (a served package that speaks the database's wire protocol), once for each path listened to.
     */
    synchronized void listenOnServer(final List<String> path) {
        if (!served.add(path)) {
            return;
        }
        new Firebase(url + "/" + String.join("/", path)).addValueEventListener(new com.firebase.client.ValueEventListener() {
            @Override
            public void onDataChange(com.firebase.client.DataSnapshot snapshot) {
                write(path, snapshot.getValue());
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        Object stored = copy(value);
        if (path.isEmpty()) {
            root.clear();
            if (stored instanceof Map) {
                root.putAll(asNode(stored));
            }
        } else {
            Map<String, Object> node = root;
            for (String segment : path.subList(0, path.size() - 1)) {
                Object child = node.get(segment);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(segment, child);
                }
                node = asNode(child);
            }
            String key = path.get(path.size() - 1);
            if (stored == null) {
                node.remove(key);
            } else {
                node.put(key, stored);
            }
            prune(root);
        }
        for (Registration registration : registrations) {
            if (startsWith(registration.path, path) || startsWith(path, registration.path)) {
                deliver(registration, read(registration.path));
            }
        }
    }

    private Object read(List<String> path) {
        Object node = root.isEmpty() ? null : root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return copy(node);
    }

    private void deliver(final Registration registration, Object value) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        final DataSnapshot snapshot = new DataSnapshot(value);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    /** Drops empty nodes, as a node without children holds no value. */
    private static boolean prune(Map<String, Object> node) {
        Iterator<Map.Entry<String, Object>> it = node.entrySet().iterator();
        while (it.hasNext()) {
            Object child = it.next().getValue();
            if (child instanceof Map && prune(asNode(child))) {
                it.remove();
            }
        }
        return node.isEmpty();
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asNode(Object value) {
        return (Map<String, Object>) value;
    }

    /** A deep copy of a value: maps get String keys, empty maps become null. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(entry.getValue());
                if (child != null) {
                    out.put(String.valueOf(entry.getKey()), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(copy(item));
            }
            return out;
        }
        return value;
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
