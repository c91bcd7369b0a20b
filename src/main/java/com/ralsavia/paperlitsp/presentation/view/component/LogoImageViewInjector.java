package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

/**
 * Static setter for the configuration of LogoImageView.
 */
public abstract class LogoImageViewInjector {
    public static void setConfiguration(LogoImageView target, AppConfiguration configuration) {
        target.configuration = configuration;
    }
}
