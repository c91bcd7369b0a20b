/*
 * Static setter writing BottomBarButton's package-private presenter, which initialize dereferences
 * during construction.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.home3.SsoLoginHandler;

public abstract class BottomBarButtonInjector {
    public static void setPresenter(BottomBarButton target, SsoLoginHandler presenter) {
        target.presenter = presenter;
    }
}
