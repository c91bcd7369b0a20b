/*
 * Contract for menu presenters: the BasePresenter lifecycle plus view-state callbacks, touch
 * handling and a visibility check for a given menu activity.
 */
package app.home3;

import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;

interface MainView extends BasePresenter {
    void showLoading();

    void hideLoading();

    void showEmpty();

    void showView(View view);

    void showError();

    void invalidateMenu();

    void hideView();

    void refresh();

    void showContent();

    void onContentReady();

    boolean onTouch(MotionEvent event);

    void showMessage(String message);

    void showProgress();

    void showView();

    boolean isVisible(RalsaviaMenuActivity activity);
}
