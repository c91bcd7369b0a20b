package signin;

import auth.AuthResult;

import com.google.android.gms.common.internal.h_2;

public interface SignInClient extends com.google.android.gms.common.api.a_2.f_2 {
    void setAuthCallback(AuthResult authCallback);
    void saveDefaultAccount(h_2 accountInfo, boolean isDefault);
    void clearAccountState();
    void requestAccountAccess();
}
