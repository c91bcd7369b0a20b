/*
 * Shows one frame of an image sequence in an ImageSwitcher and lets swipes, flings and taps step
 * through the frames or toggle auto-play. The frame index lives in ThreesixtyOverlayData: the
 * touch handlers only call setFrame, startAutoPlay or stopAutoPlay on it. The overridden
 * handleString hook reads the current frame, picks the matching asset and loads its bitmap only
 * when the asset URI changes. The switcher is added on attach and removed on detach, and the last
 * bitmap is recycled at that point. Flings are animated by an OverScroller sampled from a
 * java.util.Timer thread, so those setFrame calls run off the UI thread.
 */
package com.ralsavia.folioreader.view.overlays;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.folio.action.ActionContext;
import app.ralsavia.PPApplication;
import app.host.Callback;
import core.AnimationIds;
import logging.Logger;
import app.overlay.ImageAssetData;
import app.overlay.ThreesixtyOverlayData;
import app.ui.FolioResources;
import app.reader.base.ImageSwitcherFactory;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.util.Dimensions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThreesixtyOverlayView extends BaseOverlay{

    /**
     * Set on the first image load so the "threesixty" feature is tracked at most once per view
     * instance.
     */
    private boolean threesixtyTracked = false;

    /**
     * Built from the inherited folioResources; field initializers run after the super constructor
     * returns, so that field is already assigned.
     */
    private final BitmapLoader imageLoader = new BitmapLoader(folioResources);

    private final ImageSwitcher imageSwitcher;

    /**
     * The same object passed to super, kept with its concrete type for frame and auto-play access.
     */
    private final ThreesixtyOverlayData overlayData2;
    /**
     * URI of the image last requested; handleString compares against it to skip reloading the same
     * frame, and detach clears it so a reattach reloads.
     */
    private Uri currentUri;
    private Bitmap currentBitmap;

    /**
     * Drives the fling animation; onFling cancels the previous one before scheduling a new one.
     */
    private Timer scrollTimer;
    /**
     * Fractional frame movement carried between onScroll calls; onDown resets it to 0 for each new
     * gesture.
     */
    private double scrollRemainder = 0;

    public ThreesixtyOverlayView(@NonNull Context context,
                                 ActionContext actionContext,
                                 boolean inLandscape,
                                 float scale,
                                 FolioResources rm,
                                 FolioPageContainer pageContainer,
                                 PPFolioViewPager folioViewPager,
                                 ThreesixtyOverlayData data) {
        super(context, data, actionContext, scale, rm, pageContainer, folioViewPager, inLandscape);
        this.overlayData2 = data;
        init();
        if (overlayData2.isSwipeEnabled()) {
            this.setOnClickListener(null);
        }
        imageSwitcher = new ImageSwitcher(getContext());
        imageSwitcher.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageSwitcher.setFactory(new ImageSwitcherFactory(context));
        Animation in = AnimationUtils.loadAnimation(context, AnimationIds.IN_ANIMATION);
        Animation out = AnimationUtils.loadAnimation(context, AnimationIds.OUT_ANIMATION);
        // Durations are in milliseconds: the new frame animates in over 100 ms and the old one out
        // over 200 ms.
        in.setDuration(100);
        in.setStartOffset(0);
        out.setDuration(200);
        imageSwitcher.setInAnimation(in);
        imageSwitcher.setOutAnimation(out);
        if (PPApplication.loggingEnabled) {
            // Translucent yellow (alpha 90) debug background, set only when logging is enabled.
            debugBackground = Color.argb(90, 255, 255, 0);
        }

        this.scroller = new OverScroller(getContext(), new DecelerateInterpolator());
    }

    private OverScroller scroller;

    private void init() {
    }

    /**
     * Fetches the bitmap synchronously on the calling thread at the view's current size, then
     * posts the drawable swap to the UI thread. getContext() must be an Activity, or the cast
     * throws.
     */
    private void loadImage(final ImageSwitcher switcher, Uri imageUri, FolioDocument.ContentType type) {
        Dimensions dim = new Dimensions(getWidth(), getHeight());
        Bitmap bitmap = imageLoader.fetchBitmap(imageUri.toString(), type, dim, false, false, 1);
        this.currentBitmap = bitmap;
        if (this.currentBitmap != null && switcher != null) {
            if (!this.currentBitmap.isRecycled()) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    // Reads the field when the runnable runs rather than capturing it, so a later
                    // loadImage call that lands first is the one shown.
                    public void run() {
                        BitmapDrawable draw = new BitmapDrawable(getResources(), ThreesixtyOverlayView.this.currentBitmap);
                        switcher.setImageDrawable(draw);
                    }
                });
            }
        }
    }

    @Override
    public void play(Callback callback, boolean playFromStart) {
        overlayData2.startAutoPlay(callback, playFromStart);
    }

    @Override
    public void seek(float delay, final Callback callback) {
        Handler handler = new Handler();
        overlayData2.stopAutoPlay(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayData2.startAutoPlay(callback, false);
            }
        }, (long) (delay * 1000));
    }

    @Override
    public void pause(Callback callback) {
        overlayData2.stopAutoPlay(callback);
    }

    /**
     * Stop and start both rewind to frame 0 and hand the callback to the data.
     */
    @Override
    public void stop(Callback callback) {
        overlayData2.resetToFrame(callback, 0);
    }

    public ThreesixtyOverlayData getThreesixtyOverlayData() {
        return overlayData2;
    }

    @Override
    public void start(Callback callback) {
        overlayData2.resetToFrame(callback, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        addView(imageSwitcher);
        super.onAttachedToWindow();
    }

    /**
     * Clears the switcher's ImageViews before recycling the bitmap, so no view is left drawing a
     * recycled bitmap.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeView(imageSwitcher);
        for (int i = 0; i < imageSwitcher.getChildCount(); i++) {
            ((ImageView) imageSwitcher.getChildAt(i)).setImageDrawable(null);
        }
        currentUri = null;
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Keeps, in their original order, the assets whose landscape flag equals forLandscape, so an
     * index into the result is a frame number. Empty input gives an empty list.
     */
    private List<ImageAssetData> filterAssets(List<ImageAssetData> assets, boolean forLandscape) {
        List<ImageAssetData> results = new ArrayList<ImageAssetData>();
        for (ImageAssetData data : assets) {
            if (data.isLandscape() == forLandscape) {
                results.add(data);
            }
        }
        return results;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims the gesture only when taps or swipes are enabled, and starts each new drag with
        // no carried fraction.
        boolean handled = isInteractive();
        if (handled) {
            scrollRemainder = 0;
        }
        return handled;
    }

    /*
    * When the user finishes the scroll, fling should happen
    * */
    @Override
    public boolean onFling(MotionEvent e1, final MotionEvent e, float velocityX, float velocityY) {
        // Converts horizontal fling speed in px/s into frames per second: frames / width * 0.8 *
        // 1.2 * velocityX. With 36 frames, width 720 and velocityX 1000, that is 0.05 * 0.96 *
        // 1000 = 48. The scroller starts at the current frame, bounded to 0..frames*2 on x. Every
        // 50 ms the timer copies its x position into setFrame until the scroller finishes.
        boolean handled = false;
        if (canHandleFling(velocityX, velocityY)) {
            final ThreesixtyOverlayData overlayData = overlayData2;
            int frames = overlayData.getFrameCount();
            if (frames > 0 && getWidth() > 0) {
                handled = true;
                // Ends any running fling and its timer, so two timers never set frames at once.
                this.scroller.forceFinished(true);
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                }
                double velocityFactor = 0.8;
                double fuelMultiplier = 1.2;
                double velocity = frames / (double) getWidth() * velocityFactor * velocityX * fuelMultiplier;
                this.scroller.fling(overlayData.getFrame(), 0, (int) velocity, 0, 0, frames * 2, 0, 0);
                scrollTimer = new Timer();
                scrollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (scroller.computeScrollOffset()) {
                            int frame = scroller.getCurrX();
                            overlayData.setFrame(frame);
                        } else {
                            // Once the scroller has finished, the timer cancels itself, which ends
                            // its thread.
                            scrollTimer.cancel();
                        }
                    }
                }, 0, 50);

            }
        }

        if (!handled) {
            // Falls back to the base class when swipes are disabled, the motion is vertical at
            // scale 1, or there are no frames or no width.
            handled = super.onFling(e1, e, velocityX, velocityY);
        }
        return handled;
    }

    /**
     * Takes velocities from onFling and distances from onScroll; only their relative magnitude
     * matters. Swipe must be enabled, and either the overlay is scaled above 1 or the motion is
     * more horizontal than vertical.
     */
    private boolean canHandleFling(float distanceX, float distanceY) {
        return this.overlayData2.isSwipeEnabled() && ((scale > 1.0F) || isHorizontal(distanceX, distanceY));
    }

    private boolean isInteractive() {
        return this.overlayData2.isTapEnabled() || this.overlayData2.isSwipeEnabled();
    }

    /* When the user scrolls while not lifting the finger. */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // distanceX is the previous position minus the current one, so it is negated to make a
        // rightward drag move forward. Pixels per frame is (width / frames, integer division) *
        // 0.8: width 720 and 36 frames gives 16. Two drags of -10 px each give vel 0.625. The
        // first leaves mvel 0 and a remainder of 0.625. The second accumulates 1.25, moves one
        // frame and keeps 0.25. Casting to int truncates toward zero, so leftward drags accumulate
        // the same way.
        if (canHandleFling(distanceX, distanceY)) {
            int frames = overlayData2.getFrameCount();
            if (frames > 0 && getWidth() > 0) {
                double velocityFactor = 0.8;
                double vel = -distanceX / (getWidth() / frames * velocityFactor);
                double fraction = vel - (int) vel;
                double accumulated = scrollRemainder + fraction;
                double mvel = (int) vel + (int) accumulated;
                scrollRemainder = accumulated - (int) accumulated; //keep the rest for the next call

                if (mvel >= 1 || mvel <= -1) { //only take action if there's enough to change
                    int currFrame = overlayData2.getFrame();
                    int manipulatedFrame = currFrame + (int) mvel;
                    Logger.log("OnScrollAction manipulatedFrame = " + manipulatedFrame);
                    this.overlayData2.setFrame(manipulatedFrame);
                }
            }
            Logger.log("folio.touch ThreesixtyOverlay - onScroll handled true");
            // Returns true even when the frame did not change, so the drag stays with this
            // overlay.
            return true;
        } else {
            Logger.log("folio.touch ThreesixtyOverlay - onScroll handled true");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private boolean isHorizontal(float distanceX, float distanceY) {
        return Math.abs(distanceX) > Math.abs(distanceY);
    }

    /**
     * A confirmed single tap toggles auto-play, but only when the overlay is interactive.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean result = false;
        if (isInteractive()) {
            if (!this.overlayData2.isPlaying()) {
                overlayData2.startAutoPlay(null, false);
            } else {
                overlayData2.stopAutoPlay(null);
            }
            Log.d("Reader", String.format("ThreesixtyOverlayView.OnTapped - isPlaying: %s", getThreesixtyOverlayData().isPlaying()));
            result = true;
        }
        Logger.log("folio.touch onSingleTapConfirmed handled: " + result);
        return result;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = isInteractive();
        Logger.log("folio.touch onSingleTapUp handled: " + handled);
        return handled;
    }

    /**
     * Tells the base class to request intercepting touches only when swiping is enabled.
     */
    @Override
    protected boolean shouldRequestIntercept() {
        return this.overlayData2.isSwipeEnabled();
    }

    /**
     * After the base handling, looks up the asset at the current frame index among the inherited
     * data's assets whose landscape flag equals isRightPage(). The frame must be below that
     * filtered list's size or get() throws. The bitmap is loaded only when the URI differs from
     * the last one loaded, and tracking happens on the first such load.
     */
    @Override
    protected void handleString(final String key) {
        super.handleString(key);
        if (this.overlayData2.getFrameCount() > 0) {
            int frame = this.overlayData2.getFrame();
            List<ImageAssetData> assets = filterAssets(this.overlayData.getAssets(), isRightPage());
            ImageAssetData asset = assets.get(frame);
            if (this.currentUri == null || !asset.getUri().equals(this.currentUri)) {
                if (!this.threesixtyTracked) {
                    tracker.trackFeature(this.overlayData2.getRootFolio().getIssueFolio(), "threesixty", null, this.overlayData2.getIdentifier());
                    this.threesixtyTracked = true;
                }
                this.currentUri = asset.getUri();
                loadImage(imageSwitcher, this.currentUri, asset.getType());
            }
        }
    }
}
