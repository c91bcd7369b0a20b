package ui;

import android.app.Activity;
import android.view.View;

/**
 * Sets a view's visibility when run, unless the activity that owns the view is already finishing.
 */
public class VisibilityRunnable implements Runnable {

    private final View view;
    private final Activity activity;
    private final int visibility;

    public VisibilityRunnable(View view, Activity activity, int visibility) {
        this.view = view;
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (view == null || (activity != null && activity.isFinishing())) {
            return;
        }
        view.setVisibility(visibility);
    }
}
