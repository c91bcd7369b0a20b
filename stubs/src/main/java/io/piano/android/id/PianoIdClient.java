// Stand-in for the Piano ID SDK (io.piano.android.id), which no registry serves: the sign-in
// client, holding the endpoint, the application id and the social sign-in providers added to it.
package io.piano.android.id;

import java.util.ArrayList;
import java.util.List;

public class PianoIdClient {

    private final String endpoint;
    private final String aid;
    private final List<PianoIdOAuthProvider> providers = new ArrayList<>();

    PianoIdClient(String endpoint, String aid) {
        this.endpoint = endpoint;
        this.aid = aid;
    }

    /** Adds a social sign-in provider; returns this client for chaining. */
    public PianoIdClient with(PianoIdOAuthProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider is null");
        }
        providers.add(provider);
        return this;
    }

    /** What PianoIdAuthResultContract needs to start a sign-in with this client. */
    public SignInContext signIn() {
        return new SignInContext(this);
    }

    /** A sign-in request: the client it runs against. */
    public static final class SignInContext {
        final PianoIdClient client;

        SignInContext(PianoIdClient client) {
            this.client = client;
        }
    }

    String getEndpoint() {
        return endpoint;
    }

    String getAid() {
        return aid;
    }
}
