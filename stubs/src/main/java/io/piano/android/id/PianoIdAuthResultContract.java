// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: the activity
// result contract that runs a sign-in. The stand-in has no sign-in screen and no Piano server, so
// launching it starts no activity and answers at once: null (cancelled), or the result a test has
// set with setNextResultForTesting (used once).
package io.piano.android.id;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import io.piano.android.id.models.PianoIdAuthResult;

public class PianoIdAuthResultContract
        extends ActivityResultContract<PianoIdClient.SignInContext, PianoIdAuthResult> {

    private static PianoIdAuthResult nextResult;

    /** For tests: what the next sign-in answers; null means cancelled. */
    public static synchronized void setNextResultForTesting(PianoIdAuthResult result) {
        nextResult = result;
    }

    private static synchronized PianoIdAuthResult takeNextResult() {
        PianoIdAuthResult result = nextResult;
        nextResult = null;
        return result;
    }

    @Override
    public SynchronousResult<PianoIdAuthResult> getSynchronousResult(
            Context context, PianoIdClient.SignInContext input) {
        return new SynchronousResult<>(takeNextResult());
    }

    /** Not used while getSynchronousResult always answers; names the request for completeness. */
    @Override
    public Intent createIntent(Context context, PianoIdClient.SignInContext input) {
        return new Intent("io.piano.android.id.SIGN_IN")
                .putExtra("endpoint", input.client.getEndpoint())
                .putExtra("aid", input.client.getAid());
    }

    /** Without a sign-in screen no activity answers, so any result is a cancellation. */
    @Override
    public PianoIdAuthResult parseResult(int resultCode, Intent intent) {
        return null;
    }
}
