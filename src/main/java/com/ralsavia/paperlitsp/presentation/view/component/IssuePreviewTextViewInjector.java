package com.ralsavia.paperlitsp.presentation.view.component;

import navigation.Navigator;

public abstract class IssuePreviewTextViewInjector {
    public static void setTextResources(IssuePreviewTextView target, Navigator resolver) {
        // Sets the listener field directly to the navigator.
        target.listener = resolver;
    }
}
