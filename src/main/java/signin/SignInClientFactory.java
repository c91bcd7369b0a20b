/*
 * Client builder for the public sign-in API. It builds the client from the context, looper, client
 * settings and callbacks, with a bundle derived from the same client settings.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

final class SignInClientFactory extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
    @Override
    public final com.google.android.gms.common.api.Api.Client
    buildClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings clientSettings, Object options, 
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // An options object of any other type fails this cast with ClassCastException. The cast
        // value is not passed to the client.
        SignInOptions signInOptions = (SignInOptions) options;
        return new com.google.android.gms.signin.internal.SignInClientImpl(context, looper, true, clientSettings,
                com.google.android.gms.signin.internal.SignInClientImpl.createBundleFromClientSettings(clientSettings), callbacks, failedListener);
    }
}
