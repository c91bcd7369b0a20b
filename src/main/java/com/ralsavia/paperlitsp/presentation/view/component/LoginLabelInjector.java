package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.LiveConfigurationListener;
import app.home3.SsoLoginHandler;

public abstract class LoginLabelInjector {
    public static void setLabelStyler(LoginLabelController target, LiveConfigurationListener resolver) {
        // Sets the field directly; LoginLabelController.init needs it already set when it runs.
        target.labelStyler = resolver;
    }

    public static void setLabelResolver(LoginLabelController target, SsoLoginHandler resolver) {
        target.ssoLoginHandler = resolver;
    }
}
