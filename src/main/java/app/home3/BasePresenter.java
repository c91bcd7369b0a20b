/*
 * Lifecycle contract the presenters share: resume with a context, pause, destroy.
 */
package app.home3;

import android.content.Context;

public interface BasePresenter {
    void destroy();

    void pause();

    void onResume(Context context);
}
