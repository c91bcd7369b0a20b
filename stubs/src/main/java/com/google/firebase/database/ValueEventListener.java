// Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
// serves: the listener told about the value at a path.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
