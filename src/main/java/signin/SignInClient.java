package signin;

import auth.AuthResult;

import com.google.android.gms.common.internal.IAccountAccessor;

public interface SignInClient extends com.google.android.gms.common.api.Api.Client {
    void setAuthCallback(AuthResult authCallback);
    void saveDefaultAccount(IAccountAccessor accountInfo, boolean isDefault);
    void clearAccountState();
    void requestAccountAccess();
}
