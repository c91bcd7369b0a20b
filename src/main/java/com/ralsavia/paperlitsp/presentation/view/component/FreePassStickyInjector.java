package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

public abstract class FreePassStickyInjector {
    public static void setStickyHandler(FreePassSticky target, AppConfiguration handler) {
        // Sets the configuration field directly, without a setter.
        target.configuration = handler;
    }
}
