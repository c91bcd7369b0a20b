/*
 * Static setters that fill the adapter's package-private collaborators from outside the class;
 * until each runs, its field stays null. The launcher is needed before a row is tapped, the
 * tracker before addBookmark, and the styler before any themed row is bound.
 */
package com.ralsavia.readers.bookmark;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.view.ReaderActions;

import navigation.Navigator;

// Setters for the adapter's injected fields.
public abstract class BookmarkAdapterAccessor {

    public static void setAdapterAppConfig(BookmarkAdapter instance, AppConfiguration appConfig) {
        instance.appConfig = appConfig;
    }

    public static void setAdapterStyler(BookmarkAdapter instance, LiveConfigurationListener styler) {
        instance.styler = styler;
    }

    public static void setIssueLauncher(BookmarkAdapter instance, Navigator issueLauncher) {
        instance.issueLauncher = issueLauncher;
    }

    public static void setTracker(BookmarkAdapter instance, ReaderActions tracker) {
        instance.tracker = tracker;
    }

}
