package com.ralsavia.paperlitsp.presentation.view.component;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows a message to the user on top of the given screen (used by the SSO presenter to report
 * login results).
 */
public interface MessageDisplay {
    void show(FragmentActivity activity, String message);
}
