// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: a social sign-in
// provider added to the client with PianoIdClient.with. The app only hands providers to the
// client, and the stand-in offers no social sign-in, so the type has no members.
package io.piano.android.id;

public interface PianoIdOAuthProvider {
}
