/*
 * Static setters that fill SSOFragment's dependency fields, one field per method. Each writes
 * straight to a non-private field of the receiver, which is why the class sits in the same
 * package. None checks for null, and a repeated call for a field replaces the earlier value.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import app.config2.AppConfiguration;
import app.cache.DialogFactory;
import app.home3.SsoLoginHandler;
import app.home3.SsoPresenter;
import app.cydenex.template.CydenexViewFactory;
import app.view.ReaderActions;

/**
 * Setter helpers for SSOFragment dependencies.
 */
public abstract class SSOFragmentInjector {
    public static void injectConfigManager(SSOFragment receiver, AppConfiguration param) {
        receiver.configManager = param;
    }

    public static void injectSessionPresenter(SSOFragment receiver, SsoPresenter param) {
        receiver.sessionPresenter = param;
    }

    /**
     * The SsoLoginHandler goes into the field named presenter, while the SsoPresenter goes into
     * sessionPresenter.
     */
    public static void injectPresenter(SSOFragment receiver, SsoLoginHandler param) {
        receiver.presenter = param;
    }

    public static void injectAnalytics(SSOFragment receiver, ReaderActions param) {
        receiver.analytics = param;
    }

    public static void injectDialogFactory(SSOFragment receiver, DialogFactory param) {
        receiver.dialogFactory = param;
    }

    public static void injectViewFactory(SSOFragment receiver, CydenexViewFactory param) {
        receiver.viewFactory = param;
    }
}
