// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: a sign-in that
// failed, with the reason.
package io.piano.android.id.models;

import io.piano.android.id.PianoIdException;

public final class PianoIdAuthFailureResult extends PianoIdAuthResult {

    private final PianoIdException exception;

    public PianoIdAuthFailureResult(PianoIdException exception) {
        this.exception = exception;
    }

    public PianoIdException getException() {
        return exception;
    }
}
