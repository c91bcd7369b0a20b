package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

/**
 * Static setter for the assetProvider of LogoImageView.
 */
public abstract class LogoImageViewInjector {
    public static void setAssetProvider(LogoImageView target, AppConfiguration assetProvider) {
        target.assetProvider = assetProvider;
    }
}
