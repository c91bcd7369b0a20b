package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

public abstract class ItemInjector {
    public static void setItemHandler(FeaturedArticlePagerAdapter target, AppConfiguration handler) {
        // Sets the configuration field directly, without a setter.
        target.configuration = handler;
    }
}
