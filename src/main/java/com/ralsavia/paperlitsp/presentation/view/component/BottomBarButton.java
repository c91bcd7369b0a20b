/*
 * Shows a login label on a themed bottom-bar button. Construction has
 * NavigationHub.routeBottomBarButton route in the presenter, creates a LoginLabelController for
 * this button and attaches the button to the presenter. Each onRefresh callback refreshes the
 * label, while onDone does nothing. Detaching releases the controller and the presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.catalog.UpdateCallback;
import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;
import app.home2.NavigationHub;
import app.home3.SsoLoginHandler;

public class BottomBarButton extends PPButton implements UpdateCallback {

    SsoLoginHandler presenter;

    private LoginLabelController labelController;

    public BottomBarButton(Context context) {
        this(context, null);
    }

    public BottomBarButton(Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BottomBarButton(Context context, final AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, R.style.btn_template4_bottombar), attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // presenter is dereferenced two lines below, so routing has to have set it by then, or
        // attachView throws NullPointerException.
        NavigationHub.routeBottomBarButton(this);

        labelController = new LoginLabelController(this);
        presenter.attachView(this);
        // Keeps the label text in the case it is given.
        setAllCaps(false);
    }

    private void resumeTracking() {
        labelController.refreshLabel();
    }

    @Override
    public void onDone() {

    }

    @Override
    protected void onDetachedFromWindow() {
        // The label controller is detached before the presenter is destroyed. After detach neither
        // is recreated, so a reattached button has neither.
        labelController.detach();
        presenter.destroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void onRefresh() {
        resumeTracking();
    }
}
