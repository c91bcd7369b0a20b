/*
 * Passes menu and lifecycle events from a menu activity to one active MainView. The factory
 * injects the configuration and both candidate views; attach reads the bar type, binds the
 * activity to the matching view and drops the other. attach must therefore run before every other
 * method, since each one calls the active view unchecked. Several forwards map to differently
 * named view calls: onStart goes to hideLoading, resume to showError, onBackPressed to refresh and
 * onSaveState to onContentReady.
 */
package app.home3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.config2.AppConfiguration;
import app.config2.UiConfig;
import app.home2.NavigationHub;
import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;

/**
 * Delegates menu events to the tab bar or the fallback menu, depending on the configured bar type.
 */
public class ReaderMenuController implements BasePresenter {

    private UiConfig.BarType mode;
    ResideMenuPresenter fallbackView;
    TabBarPresenter tabBarView;
    MainView activeView;
    AppConfiguration configuration;

    public ReaderMenuController() {
        NavigationHub.routeArticlePanel(this);
    }

    public boolean isMenuEnabled(RalsaviaMenuActivity activity) {
        return activeView.isVisible(activity);
    }

    public void onDestroyView() {
        activeView.showLoading();
    }

    public void attach(RalsaviaMenuActivity activity) {
        mode =configuration.getUiBarType();
        // Only TABBAR selects the tab bar; every other bar type falls through to the fallback
        // view.
        switch (mode) {
            case TABBAR: {
                tabBarView.setActivity(activity);
                activeView = tabBarView;
                // Clearing the unused view ties this instance to one bar type. attach can be
                // repeated with the same type, but not switched to the other.
                fallbackView = null;
                break;
            }
            default: {
                fallbackView.setActivity(activity);
                activeView = fallbackView;
                tabBarView = null;
                break;
            }

        }
    }

    public void onStart() {
        activeView.hideLoading();
    }

    public void onStop() {
        activeView.showEmpty();
    }

    @Override
    public void destroy() {
        activeView.destroy();
    }

    public void onViewCreated(View view) {
        activeView.showView(view);
    }

    public void resume() {
        activeView.showError();
    }

    public void invalidateMenu() {
        activeView.invalidateMenu();
    }

    public void onCreateMenu() {
        activeView.hideView();
    }

    public void onBackPressed() {
        activeView.refresh();
    }

    public void onPrepare() {
        activeView.showContent();
    }

    @Override
    public void pause() {
        activeView.pause();
    }

    public void onSaveState() {
        activeView.onContentReady();
    }

    public boolean onTouch(MotionEvent ev) {
        return activeView.onTouch(ev);
    }

    public void onQuery(String query) {
        activeView.showMessage(query);
    }

    public void onRefresh() {
        activeView.showProgress();
    }

    @Override
    public void onResume(Context context) {
        activeView.onResume(context);
    }

    public void onHide() {
        activeView.showView();
    }
}
