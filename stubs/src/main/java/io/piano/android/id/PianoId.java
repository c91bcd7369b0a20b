// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: the entry point
// that sets up the one sign-in client. There is no Piano server behind the stand-in: a sign-in
// through PianoIdAuthResultContract is cancelled unless a test sets its result.
package io.piano.android.id;

public final class PianoId {

    private static PianoIdClient client;

    private PianoId() {
    }

    /**
     * Sets up the client for the Piano endpoint and application id, replacing any earlier one;
     * the third argument (null at the app's call) is not used here.
     */
    public static synchronized PianoIdClient init(String endpoint, String aid, Object options) {
        if (endpoint == null || aid == null) {
            throw new IllegalArgumentException("endpoint and aid are required");
        }
        client = new PianoIdClient(endpoint, aid);
        return client;
    }

    /** The client made by init; calling it before init is an error. */
    public static synchronized PianoIdClient getClient() {
        if (client == null) {
            throw new IllegalStateException("PianoId.init has not been called");
        }
        return client;
    }
}
