/*
 * A static setter that stores a Navigator as an IssuePreviewTextView's listener field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import navigation.Navigator;

public abstract class IssuePreviewTextViewInjector {
    public static void setListener(IssuePreviewTextView target, Navigator navigator) {
        target.listener = navigator;
    }
}
