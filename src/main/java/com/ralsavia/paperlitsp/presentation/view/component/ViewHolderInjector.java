package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;
import navigation.Navigator;

public abstract class ViewHolderInjector {
    /**
     * Fills the fields of the Dependencies holder, not the fragment itself.
     */
    public static void injectTargetHandler(FeaturedArticleFragment.Dependencies target, AppConfiguration handler) {
        target.configuration = handler;
    }

    public static void injectTargetResources(FeaturedArticleFragment.Dependencies target, Navigator resolver) {
        target.navigator = resolver;
    }
}
