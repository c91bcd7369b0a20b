/*
 * Static setters for the fragment's package-private configuration and styler; both must be set
 * before onCreateView, which reads the configuration and may apply styles, and before onDestroy,
 * which uses the styler.
 */
package com.ralsavia.readers.bookmark;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;

// Setters for the fragment's injected fields.
public abstract class BookmarksFragmentAccessor {

    public static void setAppConfig(BookmarksFragment instance, AppConfiguration appConfig) {
        instance.appConfig = appConfig;
    }

    public static void setStyler(BookmarksFragment instance, LiveConfigurationListener styler) {
        instance.styler = styler;
    }

}
