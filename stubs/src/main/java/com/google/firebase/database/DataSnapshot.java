// Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
// serves: the value at a path at one moment.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The value: a Map of String keys for a node with children, else a String, Long, Double,
     * Boolean or List as it was written, or null when the path holds nothing. Each call returns
     * its own copy.
     */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }
}
