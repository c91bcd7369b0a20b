// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: the outcome of a
// sign-in, a PianoIdAuthSuccessResult or a PianoIdAuthFailureResult (a cancelled sign-in gives
// null instead).
package io.piano.android.id.models;

public abstract class PianoIdAuthResult {

    PianoIdAuthResult() {
    }
}
