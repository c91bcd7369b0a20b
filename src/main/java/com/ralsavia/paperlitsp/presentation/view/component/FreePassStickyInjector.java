/*
 * A static setter that stores an app configuration in a FreePassSticky's package-visible field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

public abstract class FreePassStickyInjector {
    public static void setConfiguration(FreePassSticky target, AppConfiguration configuration) {
        target.configuration = configuration;
    }
}
