/*
 * Static setters that place an app configuration and a navigator into a
 * FeaturedArticleFragment.Dependencies holder, each call setting one field and overwriting any
 * earlier value.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;
import navigation.Navigator;

public abstract class ViewHolderInjector {
    public static void injectConfiguration(FeaturedArticleFragment.Dependencies target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void injectNavigator(FeaturedArticleFragment.Dependencies target, Navigator navigator) {
        target.navigator = navigator;
    }
}
