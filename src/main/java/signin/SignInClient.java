/*
 * Contract for a sign-in client: set the authentication callback, save the default account, clear
 * account state and request account access.
 */
package signin;

import com.google.android.gms.signin.internal.zae;

import com.google.android.gms.common.internal.IAccountAccessor;

public interface SignInClient extends com.google.android.gms.common.api.Api.Client {
    void setAuthCallback(zae authCallback);
    void saveDefaultAccount(IAccountAccessor accountInfo, boolean isDefault);
    void clearAccountState();
    void requestAccountAccess();
}
