// Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
// serves: why a listener was cancelled. The in-memory stand-in never cancels a listener, so it
// never makes one.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
