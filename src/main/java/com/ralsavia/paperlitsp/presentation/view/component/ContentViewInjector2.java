package com.ralsavia.paperlitsp.presentation.view.component;

import app.links.HomeNavigator;

/**
 * Static setter for the navigator of ContentView.
 */
public abstract class ContentViewInjector2 {
    public static void setNavigator(ContentView target, HomeNavigator navigator) {
        target.navigator = navigator;
    }
}
