/*
 * Shows a slideshow overlay made of an ImageSwitcher filling a FrameLayout sized from the
 * slideshow layout, plus one tappable RenderedImageView per layout button. Tapping a button
 * records the feature with tracker and asks the data to select that slide. While attached, the
 * overlay is a slide listener and receives the chosen image through onLinkOpened; it decodes the
 * image in the background at the overlay's size and shows it in the switcher with the configured
 * cross-fade. Detaching removes the views, unsubscribes and recycles the last bitmap.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;

import app.folio.action.ActionContext;
import app.ralsavia.PPApplication;
import app.host.Callback;
import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.LinkListener;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.RenderedImageView;
import core.AnimationIds;
import app.reader.base.ImageSwitcherFactory;
import app.overlay.ImageAssetData;
import app.overlay.SlideShowOverlayData;
import app.ui.FolioResources;

public class SlideshowOverlay extends BaseOverlay implements LinkListener
{
    /**
     * This field is initialised after the super constructor runs, so folioResources has already been
     * set at this point.
     */
    private final BitmapLoader renderer = new BitmapLoader(folioResources);
    /**
     * Last decoded slide image; written on the background thread and recycled on detach.
     */
    private Bitmap bitmap;
    /**
     * Holds the switcher and the slide buttons, and is part of this overlay only while the overlay
     * itself is attached.
     */
    private final FrameLayout switcherContainer;
    private final ImageSwitcher imageSwitcher;
    private final SlideShowOverlayData slideshowData;

    /**
     * Sends each touch on a slide button to that button's own detector.
     */
    private class TouchListener implements OnTouchListener {

        private final GestureDetectorCompat gestureDetector;

        public TouchListener(GestureDetectorCompat detector) {
            gestureDetector = detector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Single-tap handler bound to one button index; it relies on tracker having been set through
     * OverlayInjector.
     */
    private class TapSlideListener extends GestureDetector.SimpleOnGestureListener {

        private final int slideIndex;

        public TapSlideListener(int slideIndex) {
            this.slideIndex = slideIndex;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {

            tracker.trackFeature(slideshowData.getRootFolio().getIssueFolio(),
                    "slideshow", null, slideshowData.getIdentifier());
            slideshowData.selectSlide(slideIndex, isRightPage);
            return true;
        }
    }

    /**
     * Layout values are in page units and are multiplied by pageScale, so a width of 400 at
     * pageScale 0.5 gives 200 px. When the data has no layout for this side, the container stays
     * empty and no buttons are created.
     */
    public SlideshowOverlay(
            Context context,
            ActionContext container,
            boolean isRightPage,
            float pageScale,
            FolioResources folioResources,
            FolioPageContainer contentView,
            PPFolioViewPager viewPager,
            SlideShowOverlayData overlayData)
    {
        super(context, overlayData, container, pageScale, folioResources,
                contentView, viewPager, isRightPage);
        switcherContainer = new FrameLayout(getContext());
        imageSwitcher = new ImageSwitcher(getContext());
        slideshowData = overlayData;

        LayoutParams layoutParams = null;
        SlideShowOverlayData.SlideShowLayout layout = slideshowData.getLayout(isRightPage);
        if (layout != null) {
            layoutParams = new LayoutParams((int)(layout.getWidth() * pageScale),
                    (int)(layout.getHeight() * pageScale));
            layoutParams.leftMargin = (int)(layout.getLeft() * pageScale);
            layoutParams.topMargin = (int)(layout.getTop() * pageScale);

            switcherContainer.setLayoutParams(layoutParams);
            imageSwitcher.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            imageSwitcher.setFactory(new ImageSwitcherFactory(context));

            Animation a1 = AnimationUtils.loadAnimation(context, AnimationIds.enter);
            Animation a2 =  AnimationUtils.loadAnimation(context, AnimationIds.exit);

            // The cross-fade delay is in seconds, so 0.75 becomes 750 ms. With cross-fade off both
            // animations last 0 ms and slides switch at once.
            final long duration = slideshowData.isCrossFadeImages() ?
                    (long)(slideshowData.getCrossFadeDelay() * 1000) : 0;
            a1.setDuration(duration);
            a1.setStartOffset(0);
            a2.setDuration(duration);

            imageSwitcher.setInAnimation(a1);
            imageSwitcher.setOutAnimation(a2);
            switcherContainer.addView(imageSwitcher);

            // One button view per layout button; each is added after the switcher, so it lies over
            // it.
            for (int index = 0; index < layout.getButtonCount(); index++) {
                addSlide(pageScale, layout, index);
            }
        }

        // Replaces the tint computed by initDebugColor, as used by showDebugInfo; the buttons were
        // already tinted in addSlide before this line.
        if (PPApplication.loggingEnabled) {
            debugBackground = Color.argb(90, 20, 250, 50);
        }
    }

    /**
     * Acts only when the data marks a default slide; the stored slide index is selected 300 ms
     * after attach, through this view's message queue.
     */
    private void scheduleInitialSlide() {
        if (slideshowData.isDefaultSelected()) {

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideshowData.selectSlide(slideshowData.getSlideIndex(), isRightPage());
                }
            }, 300);
        }
    }

    /**
     * The button rectangle comes from the layout, scaled by pageScale: (10, 20, 110, 70) at
     * pageScale 2 gives a 200x100 view with margins 20 and 40.
     */
    private void addSlide(float scale, SlideShowOverlayData.SlideShowLayout layoutData,
                          int index
    ) {
        ImageAssetData slideData = layoutData.getTargetSlide(index);
        RenderedImageView slideView = new RenderedImageView(getContext(), null, slideData,
                scale, folioResources);

        Rect slideRect = layoutData.getButtonRect(index);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int)(slideRect.width() * pageScale), (int)(slideRect.height() * pageScale));
        params.leftMargin = (int)(slideRect.left * pageScale);
        params.topMargin = (int)(slideRect.top * pageScale);
        slideView.setLayoutParams(params);

        TapSlideListener tapSlideListener = new TapSlideListener(index);
        GestureDetectorCompat detector = new GestureDetectorCompat(getContext(),
                tapSlideListener);
        slideView.setOnTouchListener(new TouchListener(detector));
        slideView.setOnClickListener(null);

        if (PPApplication.loggingEnabled) {
            slideView.setBackgroundColor(debugBackground + 100);
        }

        switcherContainer.addView(slideView);
    }

    @Override
    public void play(Callback callback, boolean repeat) {
        
    }

    /**
     * Decodes on a background thread at the overlay's current width and height, then sets the
     * drawable on the UI thread in onPostExecute. The image is not shown when loading returned
     * null or when a detach recycled the bitmap in between.
     */
    @Override
    public void onLinkOpened(final Uri imageUrl, final FolioDocument.ContentType contentType) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                synchronized (this) {
                    bitmap = renderer.getBitmap(imageUrl.toString(), contentType,
                            getWidth(), getHeight(), false, false
                    );
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (bitmap != null && imageSwitcher != null && !bitmap.isRecycled()) {
                    imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                }
            }
        }.execute();
    }

    /**
     * Subscribes and schedules the default slide before super runs. The container is added before
     * the base class adds any debug label, so the label is drawn on top.
     */
    @Override
    protected void onAttachedToWindow() {
        slideshowData.addSlideListener(this);
        scheduleInitialSlide();
        addView(switcherContainer);

        super.onAttachedToWindow();
    }

    /**
     * Clears the switcher's images before recycling, so no ImageView keeps drawing a recycled
     * bitmap. The field is then nulled, so a later load starts fresh.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeView(switcherContainer);
        slideshowData.removeSlideListener(this);

        if (bitmap != null) {
            for (int i = 0; i < imageSwitcher.getChildCount(); i++) {
                View child = imageSwitcher.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageDrawable(null);
                }
            }
            bitmap.recycle();
            bitmap = null;
        }
        super.onDetachedFromWindow();
    }
}
