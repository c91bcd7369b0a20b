/*
 * Renders a tappable link region whose background swaps between two images loaded from the model's
 * state URIs as the touch moves. The up-state image is the resting background; a touch down shows
 * the down-state image, and moving outside shows it as well. Moving back inside or lifting
 * restores the up-state image. A confirmed single tap records a hyperlink feature event and asks
 * the reader activity to navigate to the model's URL.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;

import app.folio.action.ActionContext;
import app.overlay.HyperlinkOverlayData;
import debug.Check;
import logging.Logger;
import app.ui.FolioResources;

import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.util.ViewThemeUtils;

/*
  Hyperlink instances
 */

public class HyperlinkOverlayView extends BaseOverlay {
    /**
     * Loaded from the down-state URI and shown while pressed or dragged outside; null when the
     * model has no such URI.
     */
    private Drawable defaultDrawable;

    /**
     * Loaded from the up-state URI and used as the resting background; null when the model has
     * none.
     */
    private Drawable activeDrawable;

    public HyperlinkOverlayView(Context context, ActionContext actionContext,
                                HyperlinkOverlayData hyperlinkModel, float pageScale,
                                FolioResources folioResources, FolioPageContainer contentView,
                                PPFolioViewPager viewPager, boolean isRightPage) {
        super(context, hyperlinkModel, actionContext, pageScale, folioResources, contentView, viewPager, isRightPage);

        Uri imageUri;
        if((imageUri = hyperlinkModel.getDownStateUri()) != null) {
            defaultDrawable = Drawable.createFromPath(imageUri.toString());
        }

        if((imageUri = hyperlinkModel.getUpStateUri()) != null) {
            activeDrawable = Drawable.createFromPath(imageUri.toString());

            ViewThemeUtils.setBackgroundDrawable(this, activeDrawable);
        }

        debugBackground = Color.argb(90, 0, 255, 0);
    }

    /**
     * Actions other than down, move and up, such as cancel, fall back to the up-state drawable.
     */
    private Drawable getDrawableForEvent(MotionEvent event) {
        Drawable drawable = activeDrawable;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawable = defaultDrawable;
                break;

            case MotionEvent.ACTION_MOVE:
                drawable = (!isTouchOutside(event)) ? activeDrawable : defaultDrawable;
                break;

            case MotionEvent.ACTION_UP:
                drawable = activeDrawable;
                break;
        }

        return drawable;
    }

    private void updateDrawable(MotionEvent event) {
        Drawable drawable = getDrawableForEvent(event);

        ViewThemeUtils.setBackgroundDrawable(this, drawable);
    }

    // Gestures

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        updateDrawable(motionEvent);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Requires the view's context to be the reader activity; any other context makes this cast
        // throw.
        PPFolioReaderActivity activity = (PPFolioReaderActivity) getContext();
        Check.check(activity != null);

        HyperlinkOverlayData data = (HyperlinkOverlayData) overlayData;
        Check.check(data != null);

        // Check.check flags a null, but this guard still skips tracking and navigation when either
        // value is null.
        if(activity != null && data != null) {
            // Track the tap and navigate
            tracker.trackFeature(data.getRootFolio().getIssueFolio(), "hyperlink", data.getUrl(), data.getId());
            Logger.log(String.format("HyperlinkOverlayView.OnTapped - id: %s, url: %s, requestConfirmation: %s", data.getId(), data.getUrl(), data.requiresNavConfirm()));
            activity.onNavigate(data.getUrl(), data.requiresNavConfirm(), data.isOpenInApp());
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // The up event restores the resting up-state image.
        updateDrawable(motionEvent);
        return true;
    }
}
