// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: a sign-in that
// succeeded, with the user's token.
package io.piano.android.id.models;

public final class PianoIdAuthSuccessResult extends PianoIdAuthResult {

    private final PianoIdToken token;

    public PianoIdAuthSuccessResult(PianoIdToken token) {
        this.token = token;
    }

    public PianoIdToken getToken() {
        return token;
    }
}
