/*
 * Static setters that store an app configuration, a contact presenter and a live configuration
 * listener in ContactUsDialogFragment's package-visible fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.home3.ContactPresenter;

/**
 * Setters for field injection into ContactUsDialogFragment.
 */
public abstract class ContactUsDialogFragmentInjector {

    public static void injectAppConfiguration(ContactUsDialogFragment item, AppConfiguration appConfiguration) {
        item.appConfiguration = appConfiguration;
    }

    /**
     * Named injectPresenter but fills the contactPresenter field. Each setter here only overwrites
     * its one field.
     */
    public static void injectPresenter(ContactUsDialogFragment item, ContactPresenter contactPresenter) {
        item.contactPresenter = contactPresenter;
    }

    public static void injectLiveConfigurationListener(ContactUsDialogFragment item, LiveConfigurationListener liveConfigurationListener) {
        item.liveConfigurationListener = liveConfigurationListener;
    }
}
