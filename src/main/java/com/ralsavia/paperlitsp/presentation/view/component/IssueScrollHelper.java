package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Runs a screen's follow-up action once the activity's content has been laid out, and cancels it
 * when the screen goes away. One pending action at a time: a new show() replaces the previous one.
 */
public class IssueScrollHelper {

    private WeakReference<View> anchor;
    private Runnable pending;

    public static IssueScrollHelper create() {
        return new IssueScrollHelper();
    }

    /**
     * Posts the action to the activity's window so it runs after the current layout pass. Nothing
     * happens when the activity is null or finishing.
     */
    public void show(Activity activity, Runnable action) {
        dismiss();
        if (activity == null || activity.isFinishing() || action == null) {
            return;
        }
        final View decor = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        if (decor == null) {
            return;
        }
        pending = new Runnable() {
            @Override
            public void run() {
                if (pending == this) {
                    pending = null;
                    anchor = null;
                    action.run();
                }
            }
        };
        anchor = new WeakReference<>(decor);
        decor.post(pending);
    }

    /** Cancels the pending action, if any. */
    public void dismiss() {
        View view = anchor != null ? anchor.get() : null;
        if (view != null && pending != null) {
            view.removeCallbacks(pending);
        }
        pending = null;
        anchor = null;
    }
}
