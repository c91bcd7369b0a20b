/*
 * Extends the base activity with a side menu driven by the injected controller, plus an
 * SsoLoginHandler presenter. Lifecycle callbacks are forwarded to the controller, touch and back
 * events are offered to it first, and the presenter is attached from onStart to onStop and checks
 * the account on each attach. Permission results are not handled here but sent on as a local
 * broadcast for fragments to pick up. onConfigurationUpdated stays abstract for subclasses.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;

import app.catalog.UpdateCallback;
import app.config2.AppConfiguration;
import app.home2.NavigationHub;
import app.home3.ReaderMenuController;
import app.home3.SsoLoginHandler;

/**
 * Base activity for the screens with the side menu. It drives the menu controller and forwards
 * the permission results to its fragments.
 */
public abstract class RalsaviaMenuActivity extends RalsaviaBaseActivity implements UpdateCallback {

    // ### Dependency injection ###
    AppConfiguration appConfiguration;
    ReaderMenuController controller;
    SsoLoginHandler menuPresenter;

    // ### Methods ###
    public abstract BillingSPService getBillingService();

    public void resumeController() {
        controller.onStart();
    }

    public void showController() {
        controller.resume();
    }
    public void pauseController() {controller.onStop();}

    public void setControllerTitle(String title) {
        controller.onQuery(title);
    }

    protected void setControllerView(View view) {
        controller.onViewCreated(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The controller sees each touch first; if it returns true the event is consumed and never
        // reaches the activity's views.
        return controller.onTouch(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back navigates only when the controller reports the menu as not enabled; otherwise the
        // press is swallowed here.
        if (!controller.isMenuEnabled(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationHub.routeRalsaviaMenuActivity(this);
        // Runs after super.onCreate and routeRalsaviaMenuActivity, and controller is used without
        // a null check, so it must be set by this point.
        controller.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.destroy();
        menuPresenter.destroy();
        // Cleared after destroy, so onStart and onStop must not run on this instance again.
        menuPresenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.pause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        controller.onResume(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission result to the fragments through a local broadcast
        Intent permissionIntent = new Intent("ResideMenuActivity.REQUEST_PERMISSION_INTENT");
        // The broadcast carries the request code and the int array of grant results; the
        // permission names are not included.
        permissionIntent.putExtra("ResideMenuActivity.REQUEST_PERMISSION_INTENT_REQUEST_CODE", requestCode);
        permissionIntent.putExtra("ResideMenuActivity.REQUEST_PERMISSION_INTENT_RESULT", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(permissionIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        menuPresenter.attachView(this);
        menuPresenter.checkAccount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        menuPresenter.detachView();
    }

    @Override
    public void onRefresh() {
        controller.onDestroyView();
        controller.onPrepare();
        controller.invalidateMenu();
    }

    @Override
    public void onDone() {
        // Under Activity context do nothing.
    }

    @Override
    protected void onConfigurationLoaded(Bundle bundle) {
        // A null controller makes this hook a no-op.
        if (controller != null) {
            controller.onRefresh();
            controller.onBackPressed();
        }
    }
}
