/*
 * Client builder registered for the internal sign-in API. Its options must not be null; the null
 * check runs before the throw, so a null options argument fails with the check's exception, not
 * the thrown null.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import dagger.internal.Preconditions;

final class InternalSignInClientFactory extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper,
                                     com.google.android.gms.common.internal.ClientSettings clientSettings, 
                                     Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        Preconditions.checkNotNull(options);
        // No internal sign-in client is built here: like the Play services builder it mirrors,
        // this always throws.
        throw null;
    }
}
