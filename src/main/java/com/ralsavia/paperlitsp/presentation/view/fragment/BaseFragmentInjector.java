/*
 * Static setters that store the navigator, and the ReaderActions kept as analytics, in a
 * BaseFragment's package-visible fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.view.ReaderActions;

import navigation.Navigator;

public abstract class BaseFragmentInjector {
    public static void injectNavigationHelper(BaseFragment fragment, Navigator navigationHelper) {
        fragment.navigationHelper = navigationHelper;
    }

    public static void injectAnalytics(BaseFragment fragment, ReaderActions analytics) {
        fragment.analytics = analytics;
    }
}
