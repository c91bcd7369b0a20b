/*
 * Picks which SSO fragment to show. If the login handler reports a logged-in user, that is a
 * profile fragment. Otherwise it is a login fragment, replaced by PianoSsoFragment when the
 * presenter is non-null and itself reports logged in.
 */
package app.sso;

import com.ralsavia.paperlitsp.presentation.sso.SSOBaseFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;

import app.home3.SsoLoginHandler;
import app.home3.SsoPresenter;

public abstract class SsoFragmentFactory {

    public static SSOBaseFragment createFragment(SsoLoginHandler ssoLoginHandler, SsoPresenter presenter) {
        if (ssoLoginHandler.isLoggedIn()) {
            return SSOProfileFragment.newInstance(ssoLoginHandler, presenter);
        } else {
            SSOBaseFragment loginFragment = SSOLoginFragment.newInstance(ssoLoginHandler, presenter);
            // A null presenter always leaves the plain login fragment.
            if (presenter != null && presenter.isLoggedIn()) {
                loginFragment = PianoSsoFragment.newInstance(ssoLoginHandler, presenter);
            }
            return loginFragment;
        }
    }

    public static String getFragmentTag(SsoLoginHandler  ssoLoginHandler) {
        // Only the handler is checked here, so a PianoSsoFragment gets the login-fragment tag.
        return ssoLoginHandler.isLoggedIn() ?
                "ssoFragment.SSOProfileFragment" : "ssoFragment.SSOLoginFragment";
    }

}
