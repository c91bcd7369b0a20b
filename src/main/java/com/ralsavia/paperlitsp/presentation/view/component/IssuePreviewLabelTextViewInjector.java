package com.ralsavia.paperlitsp.presentation.view.component;

import navigation.Navigator;

public abstract class IssuePreviewLabelTextViewInjector {
    public static void setLabelResources(IssuePreviewLabelTextView target, Navigator resolver) {
        // The field is named listener but holds a Navigator.
        target.listener = resolver;
    }
}
