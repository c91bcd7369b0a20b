// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: why a sign-in
// failed.
package io.piano.android.id;

public class PianoIdException extends RuntimeException {

    public PianoIdException(String message) {
        super(message);
    }

    public PianoIdException(Throwable cause) {
        super(cause);
    }
}
