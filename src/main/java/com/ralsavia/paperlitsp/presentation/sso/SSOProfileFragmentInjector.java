/*
 * Static setters that assign each of SSOProfileFragment's five injected dependencies to its
 * package-visible field. None checks for null. Besides onCreateView, loadProfile needs imageLoader
 * and configuration, showPlaceholderLogo needs drawableProvider, and both dialog handlers need
 * dialogFactory.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import app.cache.DialogFactory;
import app.config2.AppConfiguration;
import app.image.cache.ImageLoader;
import app.images.BitmapLoader;
import subscriptions.SubscriptionPresenter;

/**
 * Field setters for SSOProfileFragment; all must run before onCreateView, which dereferences
 * configuration and presenter.
 */
public abstract class SSOProfileFragmentInjector {
    public static void injectConfiguration(SSOProfileFragment receiver, AppConfiguration param) {
        receiver.configuration = param;
    }

    public static void injectDrawableProvider(SSOProfileFragment receiver, BitmapLoader param) {
        receiver.drawableProvider = param;
    }

    public static void injectImageLoader(SSOProfileFragment receiver, ImageLoader param) {
        receiver.imageLoader = param;
    }

    public static void injectDialogFactory(SSOProfileFragment receiver, DialogFactory param) {
        receiver.dialogFactory = param;
    }

    /**
     * This is the SubscriptionPresenter. The SsoPresenter comes in through newInstance instead.
     */
    public static void injectPresenter(SSOProfileFragment receiver, SubscriptionPresenter param) {
        receiver.presenter = param;
    }
}
