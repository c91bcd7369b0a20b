/*
 * Static setters that fill a LoginLabelController's label styler and SSO handler fields. Both must
 * be set before init runs, since init and refreshLabel dereference them.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.LiveConfigurationListener;
import app.home3.SsoLoginHandler;

public abstract class LoginLabelInjector {
    public static void setLabelStyler(LoginLabelController target, LiveConfigurationListener labelStyler) {
        target.labelStyler = labelStyler;
    }

    public static void setSsoLoginHandler(LoginLabelController target, SsoLoginHandler ssoLoginHandler) {
        target.ssoLoginHandler = ssoLoginHandler;
    }
}
