// Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
// serves: a path in a database. See FirebaseDatabase: the data lives in memory, filled from the
// server for the paths listened to, or written with setValue.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** The reference at a path below this one; "a/b" goes down two levels. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * Calls the listener on the main thread with the value at this path, now if there is one and
     * again after each write that changes it, until the listener is removed.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        database.listenOnServer(path);
        return listener;
    }

    /** Stops calls to the listener for this path. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Writes the value (null removes it) and tells the listeners of this path and of paths above and below it. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }
}
