package oauth;

import io.piano.android.id.PianoIdOAuthProvider;

/**
 * The OAuth sign-in offered on the Piano login screen.
 */
public class OAuthProvider implements PianoIdOAuthProvider {
}
