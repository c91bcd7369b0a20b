// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf), which no registry
// serves: it wraps URL connections to time them. The stand-in measures nothing and hands back the
// connection it is given, so the callers' casts see the plain connection.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
