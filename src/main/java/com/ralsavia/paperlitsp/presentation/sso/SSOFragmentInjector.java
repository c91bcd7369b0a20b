package com.ralsavia.paperlitsp.presentation.sso;

import app.config2.AppConfiguration;
import app.cache.DialogFactory;
import app.home3.SsoLoginHandler;
import app.home3.SsoPresenter;
import app.cydenex.template.CydenexViewFactory;
import app.view.ReaderActions;

/**
 * Setter helpers for SSOFragment dependencies; method names do not match the field they set, so go
 * by the assignment.
 */
public abstract class SSOFragmentInjector {
    public static void injectNavigator(SSOFragment receiver, AppConfiguration param) {
        receiver.configManager = param;
    }

    public static void injectResultHandler(SSOFragment receiver, SsoPresenter param) {
        receiver.sessionPresenter = param;
    }

    /**
     * Sets the field named presenter with the SsoLoginHandler, not the session presenter.
     */
    public static void injectAppConfig(SSOFragment receiver, SsoLoginHandler param) {
        receiver.presenter = param;
    }

    public static void injectPluginHost(SSOFragment receiver, ReaderActions param) {
        receiver.analytics = param;
    }

    public static void injectDialogFactory(SSOFragment receiver, DialogFactory param) {
        receiver.dialogFactory = param;
    }

    public static void injectSettingsStore(SSOFragment receiver, CydenexViewFactory param) {
        receiver.ssoNavigator = param;
    }
}
