/*
 * Base for ViewBinder implementations that hold one target view and compare equal by that view,
 * which lets binder lists skip or find entries by view.
 */
package app.liveconfig;

import android.view.View;

import app.config2.ViewBinder;

public abstract class ViewTargetListener implements ViewBinder {

    private View view;

    public ViewTargetListener(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean equals(Object o) {
        if (o != this) {
            if (o == null || !(o instanceof ViewTargetListener)) {
                return false;
            }

            View view = ((ViewTargetListener)o).getView();
            // A binder whose view is null equals only itself.
            if (view != null) {
                return view.equals(this.view);
            }

            return false;
        }

        return true;
    }
}
