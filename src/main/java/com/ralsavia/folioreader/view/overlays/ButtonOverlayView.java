package com.ralsavia.folioreader.view.overlays;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.folio.action.ActionContext;
import app.folio.action.ActionData;
import app.ralsavia.PPApplication;
import app.host.Callback;
import app.overlay.ButtonOverlayData;
import app.overlay.ImageAssetData;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;

import java.util.HashMap;
import java.util.List;

import app.ui.FolioResources;
import app.folio.runtime.ActionRunner;

/**
 * The view that represents a button. It responds to touch events with visual
 * changes, displaying different bitmaps for its different states.
 */
public class ButtonOverlayView extends BaseOverlay {

    /**
     * Order matters: loadStateDrawables loads states by index in this order.
     */
    private final ButtonOverlayData overlayModel;
    public static final String[] STATE_NAMES = new String[] {
            "normal",
            "down",
            "selected",
            "disabled"
    };

    final BitmapLoader bitmapLoader;

    private HashMap drawableCache = new HashMap();
    private String currentState = null;

    private final Context context;

    /**
     * Instantiates a new ButtonOverlayView.
     *
     * @param context    the context
     * @param ovdata     the button overlay data
     * @param scale      the page scale
     * @param rightPage  whether the overlay is on the right page
     */
    public ButtonOverlayView(Context context, ActionContext ac, ButtonOverlayData ovdata,
                             float scale, FolioResources folioResources, FolioPageContainer parent,
                             PPFolioViewPager masterDetailConvert, boolean rightPage) {

        super(context, ovdata, ac, scale, folioResources, parent, masterDetailConvert, rightPage);

        this.context = context;
        this.isRightPage = rightPage;
        this.overlayModel = ovdata;
        pageScale = scale;
        this.folioResources = folioResources;

        bitmapLoader = new BitmapLoader(folioResources);

        if (PPApplication.loggingEnabled)
            debugBackground = Color.argb(90, 255, 0, 114);

        loadStateDrawables();
    }

    /**
     * Returns the state to fall back to when the given state has no drawable.
     */
    private String fallbackStateName(String name) {
        // Only one fallback step is taken, so "selected" with neither "selected" nor "down" loaded
        // gives no drawable.
        switch (name) {
            case "disabled":
            case "down":
                return "normal";
            case "selected":
                return "down";
            default:
                return null;
        }
    }

    /**
     * Returns the custom state for the specified touch event.
     */
    private String stateForTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return "down";
            case MotionEvent.ACTION_MOVE:
                // A drag outside a selected button shows "down"; otherwise the state depends only
                // on the selected flag.
                if (isTouchOutside(event) && isSelected())
                    return "down";
                return isSelected() ? "selected" : "down";
            case MotionEvent.ACTION_UP:
                return isSelected() ? "selected" : "normal";
            default:
                // Null makes setStateBackground ignore the event, so cancel and other actions
                // leave the image as it is.
                return null;
        }
    }

    /**
     * Each step caches one state image if an asset for this page side has that tag; states without
     * assets stay uncached and use fallbacks.
     */
    private void loadStateDrawables() {
        setClickable(true);
        new ActionRunner(container, new ResetStateCallback()) {

            @Override
            public boolean hasStep(int index) {
                return index < STATE_NAMES.length;
            }

            @Override
            public void runStep(int index, Callback callback) {
                String name = STATE_NAMES[index];
                ImageAssetData assetData = findOverlayData(isRightPage, name);
                if (null != assetData) {
                    cacheDrawable(name, assetData);
                }
                if (null != callback) {
                    callback.accept(null);
                }
            }
        }.start();
    }

    class ResetStateCallback implements Callback {

        @Override
        public void accept(Object o) {
            // Show the normal state once the state drawables are loaded.
            if (null != context && context instanceof Activity) {
                setStateBackground("normal", 0);
            }
        }
    }

    /**
     * Causes a custom state to be displayed. This transitions smoothly from the
     * previous state to the given state if both states have drawables assigned
     * and if the duration argument is set to greater than 0.
     */
    private void setStateBackground(String newState, float duration) {
        // Re-setting the current state is skipped to avoid a redundant background or a restart of
        // a running fade.
        if (newState == null || (currentState != null && currentState.equals(newState))) {
            return;
        }

        // Set the background to the new state.
        Drawable drawable = (Drawable) drawableCache.get(newState);

        // If this state doesn't exist, use a fallback state.
        if (drawable == null) {
            // The fallback name is stored as currentState, so a later request for the fallback
            // itself is skipped too.
            newState = fallbackStateName(newState);
            drawable = (Drawable) drawableCache.get(newState);
        }
        if (duration > 0) {
            // A fade needs an earlier drawable; on the first change, or when the old state had
            // none, the new one is set directly.
            Drawable previousDrawable = (Drawable) drawableCache.get(currentState);
            if (previousDrawable != null) {
                TransitionDrawable transDrawable = new TransitionDrawable(
                        new Drawable[]{
                                previousDrawable,
                                drawable
                        });
                transDrawable.setCrossFadeEnabled(true);
                setViewBackgroundOnUiThread(transDrawable);
                // Duration is in seconds and TransitionDrawable takes ms, e.g. 0.3 becomes 300.
                transDrawable.startTransition((int) (duration * 1000));
            } else {
                setViewBackgroundOnUiThread(drawable);
            }
        } else {
            setViewBackgroundOnUiThread(drawable);
        }
        currentState = newState;
    }

    private ImageAssetData findOverlayData(boolean rightPage, String name) {

        // The first asset matching side and tag wins; later duplicates are ignored.
        for (ImageAssetData ad : (List<ImageAssetData>) overlayData.getAssets()) {
            if (ad.isLandscape() == rightPage && ad.getTag().equals(name))
                return ad;
        }

        return null;
    }

    /**
     * Cache the specified drawable.
     */
    private void cacheDrawable(String name, ImageAssetData assetData) {
        // The asset size is cut to an int before scaling, and the product cut again, e.g. 100.7 at
        // scale 1.5 gives 150.
        int w = (int) ((int) assetData.getSize().getWidth() * pageScale);
        int h = (int) ((int) assetData.getSize().getHeight() * pageScale);
        Bitmap bitmap = bitmapLoader.getBitmap(assetData.getUri().toString(),
                assetData.getType(), w, h,
                true, false);
        if (null != bitmap) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            drawableCache.put(name, drawable);
        }
    }

    @Override
    public boolean handleEvent(String attName, String attVal, Callback callback) {

        // Change the view state for the received property change.
        try {
            // parseBoolean never throws; any text but "true", case aside, means false.
            boolean bol = Boolean.parseBoolean(attVal);
            switch (attName) {
                case "disabled":
                    // "disabled" is inverted because the view's flag means enabled.
                    setEnabled(!bol);
                    break;
                case "selected":
                    setSelected(bol);
                    break;
                case "down":
                    setPressed(bol);
                    break;

            }
        }catch(Exception ex){
            Log.d("ButtonOverlayView onSet",String.format("Value to set on Overlay %s is not null",overlayModel.getId()));
        }
        if(null != callback) {
            callback.accept(null);
        }
        return super.handleEvent(attName,attVal,callback);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (overlayModel != null) {
            tracker.trackFeature(overlayModel.getRootFolio().getIssueFolio(), "button", null, overlayModel.getId());

            if (overlayModel.getActions() != null) {
                ActionData action = (ActionData) overlayModel.getActions().get("click");

                // The click action runs only while the overlay is visible; otherwise the tap is
                // not consumed.
                if (action != null && overlayModel.getVisibility() == View.VISIBLE) {
                    Log.d("ReaderApp", String.format("ButtonOverlayView.OnTapped - id: %s, action: %s", overlayModel.getId(), action));
                    action.execute(null);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates the button state for the touch event.
     *
     * @param event the touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While the content stack is locked the touch is not consumed and the button image does
        // not change.
        if (isContentStackLocked()) {
            return false;
        }

        // Update the state of the button based on the touchstate.
        if (isEnabled()) {
            setStateBackground(
                    stateForTouch(event),
                    overlayData.getStateTransitionDuration());
        }

        // Keep on sending the events to the superclass.
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Update the state of the button based on the state of the selected flag.
        String state = enabled ? (isSelected() ? "selected" : "normal") : "disabled";
        setStateBackground(state, overlayData.getStateTransitionDuration());
        super.setEnabled(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Update the state of the button based on the state of the selected flag.
        // Ignore the pressed property if it is the selected state.
        if (isEnabled() && !isSelected()) {
            String state = pressed ? "down" : "normal";
            setStateBackground(state, overlayData.getStateTransitionDuration());
            super.setPressed(pressed);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Update the state of the button based on the state of the selected flag.
        if (isEnabled()) {
            String state = selected ? "selected" : "normal";
            setStateBackground(state, overlayData.getStateTransitionDuration());
            super.setSelected(selected);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

}
