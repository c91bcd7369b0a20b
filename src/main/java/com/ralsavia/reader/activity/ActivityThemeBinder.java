/*
 * Assigns a Viewer as the package-private theme manager of a ReaderBaseActivity, which its theme
 * color getters read.
 */
package com.ralsavia.reader.activity;

import app.host.Viewer;

public abstract class ActivityThemeBinder {
    public static void setThemeManager(ReaderBaseActivity tm, Viewer vw) {
        tm.themeManager = vw;
    }
}
