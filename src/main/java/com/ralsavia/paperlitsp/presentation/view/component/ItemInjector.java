/*
 * A static setter that stores an app configuration in a FeaturedArticlePagerAdapter's
 * package-visible field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

public abstract class ItemInjector {
    public static void setConfiguration(FeaturedArticlePagerAdapter target, AppConfiguration configuration) {
        target.configuration = configuration;
    }
}
