package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import dagger.internal.Preconditions;

final class InternalSignInClientFactory extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 buildClient(Context context, Looper looper,
                                     com.google.android.gms.common.internal.d_2 clientSettings, 
                                     Object options, GoogleApiClient.b_2 callbacks, GoogleApiClient.c_2 failedListener) {
        Preconditions.checkNotNull(options);
        int clientConstant = com.google.android.gms.signin.internal.a_2.e;
        throw null;
    }
}
