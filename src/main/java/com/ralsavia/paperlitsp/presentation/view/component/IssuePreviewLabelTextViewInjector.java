/*
 * A static setter that stores a Navigator as an IssuePreviewLabelTextView's listener field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import navigation.Navigator;

public abstract class IssuePreviewLabelTextViewInjector {
    public static void setListener(IssuePreviewLabelTextView target, Navigator navigator) {
        target.listener = navigator;
    }
}
