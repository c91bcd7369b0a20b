package signin;

import io.piano.android.id.PianoIdOAuthProvider;

/**
 * The account sign-in offered on the Piano login screen beside the social ones.
 */
public class SignInProvider implements PianoIdOAuthProvider {
}
