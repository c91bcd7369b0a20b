/*
 * Static setters that store a login presenter, an app configuration and a navigator in
 * AdoptionDialogFragment's package-visible fields. The configuration goes into
 * privacyPolicyProvider and the navigator into adoptionRouter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.home3.LoginPresenter;

import navigation.Navigator;

public abstract class AdoptionDialogFragmentInjector {

    public static void injectAdoptionPresenter(AdoptionDialogFragment item, LoginPresenter presenter) {
        item.presenter = presenter;
    }

    public static void injectPrivacyPolicyProvider(AdoptionDialogFragment item, AppConfiguration appConfiguration) {
        item.privacyPolicyProvider = appConfiguration;
    }

    public static void injectNavigator(AdoptionDialogFragment item, Navigator navigator) {
        item.adoptionRouter = navigator;
    }
}
