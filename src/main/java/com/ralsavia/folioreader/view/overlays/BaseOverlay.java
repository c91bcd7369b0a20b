/*
 * Provides the common base for the views drawn over a folio page. The static createOverlay picks a
 * concrete subclass by testing the overlay data's type in order, and returns null when the data or
 * the bounds for the page side are missing. Each instance is tied to one OverlayData: it becomes
 * the data's player and an ActionRegistry target on construction, and the data's listener and
 * registered view while attached. Visibility changes come from the data, on attach and through
 * onPositionChanged, and are applied on the UI thread; they are animated only for SwipeOverlayView
 * with a positive duration. Touches pass through a gesture detector whose callbacks all decline by
 * default, so subclasses opt in by overriding them and shouldRequestIntercept.
 */
package com.ralsavia.folioreader.view.overlays;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import app.folio.action.ActionContext;
import app.ralsavia.PPApplication;
import app.host.Callback;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.util.ViewThemeUtils;
import actions.ActionRegistry;
import core.AnimationIds;
import app.player.OverlayPlayer;
import app.event.OverlayListener;
import app.overlay.AudioOverlayData;
import app.overlay.ButtonOverlayData;
import app.overlay.ContainerOverlayData;
import app.overlay.HyperlinkOverlayData;
import app.overlay.ImageOverlayData;
import app.overlay.OverlayData;
import app.overlay.SlideShowOverlayData;
import app.overlay.ThreesixtyOverlayData;
import app.overlay.VideoOverlayData;
import app.overlay.ViewportOverlayData;
import app.overlay.WebViewOverlayData;
import page.PageContext;
import app.ui.FolioResources;
import app.view.ReaderActions;
import debug.Check;
import widget.AnimationWidget;
import widget.ImageRevealWidget;
import widget.SlideshowWidget;
import widget.YouTubeWidget;
import app.widget.AnimatedWidgetView;
import app.widget.DualImageWidgetView;
import app.widget.StaticWidgetView;
import app.widget.YouTubeWidgetView;

public abstract class BaseOverlay extends RelativeLayout implements
        OverlayPlayer,
        PositionListener,
        OverlayListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener
{

    /**
     * Shared by all overlays; supplies debugId values only while logging is enabled.
     */
    private static int nextId;

    /**
     * Debug tint chosen by a subclass; its components are 0–255 values that initDebugColor passes
     * to Color.argb. The name is not read in this class.
     */
    protected class DebugColor {

        final String name;
        final int alpha, red, green, blue;

        protected DebugColor(String name, int alpha, int red, int green, int blue) {
            this.name = name;
            this.alpha = alpha;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }

    /**
     * No constructor here sets tracker or reader; OverlayInjector assigns both after creation.
     */
    public ReaderActions tracker;
    ActionContext reader;

    /**
     * Bounds for the page side chosen at construction: landscape bounds when isRightPage,
     * otherwise portrait bounds.
     */
    private Rect overlayBounds;
    /**
     * Current layout scale, starting at 1 and replaced by each updateLayoutParams call, while
     * pageScale keeps the value given at construction.
     */
    protected float scale;

    protected OverlayData overlayData;
    protected boolean isRightPage;
    protected FolioPageContainer contentView;
    protected PPFolioViewPager viewPager;
    protected ActionContext container;
    protected FolioResources folioResources;
    protected float pageScale;
    protected GestureDetectorCompat gestureDetector;

    /**
     * Sequence number and tint shown by showDebugInfo; both stay 0 unless logging is enabled, and
     * subclasses may overwrite debugBackground after super returns.
     */
    private int debugId;
    protected int debugBackground;

    /**
     * Callers must check for null, returned when data is missing or has no bounds for the
     * requested side. The instanceof tests run in order and the first match wins, so any data type
     * not listed falls through to ContentOverlayView. Example: ImageOverlayData yields an
     * AssetOverlayView.
     */
    public static BaseOverlay createOverlay(
            final Context ctx,
            ActionContext container,
            PageContext readerCtx,
            OverlayData data,
            boolean isRightPage,
            float pageScale,
            FolioResources folioResources,
            FolioPageContainer contentView,
            PPFolioViewPager viewPager
    ) {
        // Right pages are checked against landscape bounds and left pages against portrait bounds,
        // the same choice the constructor makes for overlayBounds.
        if (data == null ||
                (isRightPage && data.getLandscapeBounds() == null) ||
                (!isRightPage && data.getPortraitBounds() == null))
        {
            return null;
        }

        BaseOverlay overlay = null;
        if (data instanceof AudioOverlayData) {
            overlay = new AudioOverlayView(
                    ctx,
                    container,
                    readerCtx,
                    (AudioOverlayData)data,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    isRightPage
            );
        }
        else if (data instanceof ButtonOverlayData) {
            overlay = new ButtonOverlayView(
                    ctx,
                    container,
                    (ButtonOverlayData)data,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    isRightPage
            );
        }
        else if (data instanceof ContainerOverlayData) {
            overlay = new SwipeOverlayView(
                    ctx,
                    container,
                    (ContainerOverlayData)data,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    isRightPage,
                    readerCtx
            );
        }
        else if (data instanceof HyperlinkOverlayData) {
            overlay = new HyperlinkOverlayView(
                    ctx,
                    container,
                    (HyperlinkOverlayData)data,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    isRightPage
            );
        }
        else if (data instanceof ImageOverlayData) {
            overlay = new AssetOverlayView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (ImageOverlayData) data
            );
        }
        else if (data instanceof ViewportOverlayData) {
            overlay = new ImagePanOverlayView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (ViewportOverlayData) data
            );
        }
        else if (data instanceof VideoOverlayData) {
            overlay = new VideoOverlayView(
                    ctx,
                    container,
                    readerCtx,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (VideoOverlayData) data
            );
        }
        else if (data instanceof SlideshowWidget) {
            overlay = new StaticWidgetView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (SlideshowWidget)data
            );
        }
        else if (data instanceof WebViewOverlayData) {
            overlay = new PPOverlayWebView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (WebViewOverlayData) data
            );
        }
        else if (data instanceof ThreesixtyOverlayData) {
            overlay = new ThreesixtyOverlayView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (ThreesixtyOverlayData) data
            );
        }
        else if (data instanceof SlideShowOverlayData) {
            overlay = new SlideshowOverlay(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (SlideShowOverlayData) data
            );
        }
        else if (data instanceof ImageRevealWidget) {
            overlay = new DualImageWidgetView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (ImageRevealWidget) data
            );
        }
        else if (data instanceof YouTubeWidget) {
            overlay = new YouTubeWidgetView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (YouTubeWidget) data
            );
        }
        else if (data instanceof AnimationWidget) {
            overlay = new AnimatedWidgetView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    (AnimationWidget) data
            );
        }
        else {
            // Fallback for every data type not matched above.
            overlay = new ContentOverlayView(
                    ctx,
                    container,
                    isRightPage,
                    pageScale,
                    folioResources,
                    contentView,
                    viewPager,
                    data
            );
        }
        return overlay;
    }

    public boolean isRightPage() {
        return isRightPage;
    }

    /**
     * Stores the shared page context first. When overlayData is present, it then tags the view
     * with the data identifier, picks the bounds for the page side, and sets up gestures,
     * registration and the debug tint.
     */
    public BaseOverlay(
            Context context,
            OverlayData overlayData,
            ActionContext container,
            float pageScale,
            FolioResources folioResources,
            FolioPageContainer contentView,
            PPFolioViewPager viewPager,
            boolean isRightPage
    ) {
        super(context);
        this.scale = 1f;
        this.overlayData = overlayData;
        this.container = container;
        this.isRightPage = isRightPage;
        this.pageScale = pageScale;
        this.folioResources = folioResources;
        this.contentView = contentView;
        this.viewPager = viewPager;

        // With a null overlayData the constructor returns here, leaving the tag, bounds, gesture
        // detector and registrations unset.
        Check.isTrue(overlayData != null);
        if (overlayData == null) {
            return;
        }
        setTag(overlayData.getIdentifier());

        Check.isTrue(
                (isRightPage ? overlayData.getLandscapeBounds(): overlayData.getPortraitBounds()) != null
        );

        overlayBounds = isRightPage ?
                overlayData.getLandscapeBounds() : overlayData.getPortraitBounds();

        if (PPApplication.loggingEnabled) {
            debugId = nextId++;
            debugBackground = Color.argb(90, 0, 255, 255);
        }

        // Because this object also implements OnDoubleTapListener, the detector delivers
        // double-tap callbacks here as well as the basic gesture callbacks.
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        // Makes this overlay the data's player; onDetachedFromWindow clears that link again.
        registerListeners();
        initDebugColor();
    }

    /**
     * Recomputes debugBackground from getDebugColor, which subclasses override. It runs after the
     * constructor's fixed default, so the override wins; the base color gives Color.argb(90, 0,
     * 255, 255).
     */
    private void initDebugColor() {
        if (PPApplication.loggingEnabled) {
            debugId = nextId++;
            DebugColor debugColor = getDebugColor();
            debugBackground = Color.argb(debugColor.alpha,
                    debugColor.red,
                    debugColor.green,
                    debugColor.blue);
        }
    }

    /**
     * Moves the view to the requested visibility and fires the callback after the change is
     * applied, or at once when nothing would change. Duration is in seconds. Only a
     * SwipeOverlayView with a duration above 0 animates; every other case switches directly on the
     * UI thread. Example: a SwipeOverlayView hidden with 0.4 runs the exit animation for 400 ms
     * and ends GONE.
     */
    protected void setVisibilityAnimated(
            final int visibility,
            double duration,
            final Callback callback
    ) {
        // An animation that has not ended yet is still running.
        final Animation oldAnim = getAnimation();
        final boolean animating = (oldAnim != null && ! oldAnim.hasEnded());

        // Already at the requested visibility and not animating: nothing to do,
        // but still fire the callback.
        if (getVisibility() == visibility && ! animating) {
            if (callback != null) {
                callback.accept(null);
            }
            return;
        }

        // First we need to cancel any existing animation before we can start another.
        if (animating) {
            oldAnim.cancel();
        }

        // A zero duration from the data means an immediate switch, even for a SwipeOverlayView.
        if ((this instanceof SwipeOverlayView)
            && (duration > 0)) {
            if (visibility == View.VISIBLE) {
                showAnimated(duration, callback);
            }
            else {
                hideAnimated(duration, callback);
            }
        }
        else {
            setVisibilityOnUi(visibility, callback, false);
        }
    }

    /**
     * Loads the animation resource and converts the duration from seconds to milliseconds by
     * truncation, so 1.5 becomes 1500. It eases the animation in with factor 1.25. The start
     * listener applies startingVisibility with the dirty flag set; the end listener applies
     * finishingVisibility, clears the flag and runs the callback.
     */
    private void animateVisibility(
            final int animRes,
            double duration,
            final Callback callback,
            final int startingVisibility,
            final int finishingVisibility
    ) {
        final Animation anim = AnimationUtils.loadAnimation(getContext(), animRes);
        anim.setDuration((long)(duration * 1000));
        anim.setInterpolator(new AccelerateInterpolator(1.25f));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibilityOnUi(startingVisibility, null, true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignore
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                setVisibilityOnUi(finishingVisibility, callback, false);
            }
        });
        // Posted to the Activity's UI thread, like setVisibilityOnUi, so the animation can be
        // requested from any thread.
        startAnimationOnUi(anim);
    }

    /**
     * The view becomes VISIBLE as the enter animation starts, so it is drawn for the whole
     * animation.
     */
    private void showAnimated(double duration, Callback callback) {

        animateVisibility(AnimationIds.enter, duration, callback,
                View.VISIBLE, View.VISIBLE);
    }

    /**
     * Keeps the current visibility while the exit animation runs and sets GONE only at its end, so
     * the view stays drawn during the animation.
     */
    private void hideAnimated(double duration, Callback callback) {

        animateVisibility(AnimationIds.exit, duration, callback,
                getVisibility(), View.GONE);
    }

    /**
     * Walks up the parent chain and returns the nearest ContentStackView, which may be this view
     * itself, or null when none is found.
     */
    public ContentStackView getContentStackView() {
        View view = this;
        while ((view != null) && ! (view instanceof ContentStackView)) {
            view = (View)view.getParent();
        }
        return (ContentStackView)view;
    }

    private void registerListeners() {
        ActionRegistry.register(this);
        overlayData.setPlayer(this);
    }

    /**
     * Requires the overlay to sit inside a ContentStackView, because the lookup result is used
     * directly.
     */
    protected boolean isContentStackLocked() {
        return getContentStackView().isScrolling();
    }

    /**
     * The OverlayPlayer methods below do nothing, and handleEvent reports the event as unhandled;
     * subclasses override the ones they support.
     */
    @Override
    public void play(Callback callback, boolean repeat) {
        
    }

    @Override
    public boolean handleEvent(String eventType, String eventId, Callback callback) {
        return false;
    }

    @Override
    public void seek(float delay, Callback callback) {
        
    }

    @Override
    public void start(Callback callback) {
        
    }

    @Override
    public void pause(Callback callback) {
        
    }

    @Override
    public void stop(Callback callback) {
        
    }

    /**
     * Requires the context to be an Activity, since the animation is started on its UI thread.
     */
    private void startAnimationOnUi(final Animation anim) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAnimation(anim);
            }
        });
    }

    /**
     * Subscribes to the data and applies its current visibility with the data's transition
     * duration and no callback, so an overlay that returns to the page shows its stored state. The
     * debug label is added before super runs.
     */
    @Override
    protected void onAttachedToWindow() {
        overlayData.addListener(this);
        overlayData.addOverlayView(this);

        setVisibilityAnimated(overlayData.getVisibility(),
                overlayData.getStateTransitionDuration(), null);

        if (PPApplication.loggingEnabled) {
            showDebugInfo();
        }
        super.onAttachedToWindow();
    }

    /**
     * Undoes the attach-time subscriptions, drops the player link set in the constructor, and
     * resets the data to ContentInvisible for this page side.
     */
    @Override
    protected void onDetachedFromWindow() {
        overlayData.setPlayer(null);
        overlayData.removeListener(this);
        overlayData.removeOverlayView(this);
        overlayData.applyState(FolioDocument.ContentState.ContentInvisible, isRightPage());

        super.onDetachedFromWindow();
    }

    /**
     * Records newScale, then uses the data's scaled bounds only as a gate: the given params are
     * applied and the view redrawn only when bounds exist for that scale. The animated flag is not
     * read here.
     */
    public void updateLayoutParams(RelativeLayout.LayoutParams params,
                                   float newScale, boolean p, boolean animated)
    {
        scale = newScale;
        Rect rect = overlayData.getScaledBounds(pageScale, newScale, p);
        if (rect != null) {
            setLayoutParams(params);
            invalidate();
        }
    }

    /**
     * The incoming position is passed on as the animation duration in seconds, with the data's
     * current visibility as the target.
     */
    @Override
    public void onPositionChanged(double position, Callback callback) {
        setVisibilityAnimated(overlayData.getVisibility(), position, callback);
    }

    /**
     * Forwards string events to handleString, which does nothing unless a subclass overrides it.
     */
    @Override
    public void onStringEvent(final String event) {
        handleString(event);
    }
    protected void handleString(final String event) {

    }

    /**
     * Children get the event first. Once a MOVE is consumed and the subclass opts in through
     * shouldRequestIntercept, ancestors are told not to intercept, so a scrolling parent does not
     * take over a drag inside the overlay.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean res = super.dispatchTouchEvent(event);
        boolean move = (event.getActionMasked() == MotionEvent.ACTION_MOVE);
        if (res && move && shouldRequestIntercept()) {
            requestNoIntercept();
        }
        return res;
    }

    /**
     * The gesture detector sees the event first; RelativeLayout handling runs only when the
     * detector declines. Here any consumed event, not only MOVE, triggers the no-intercept request
     * when the subclass opts in.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;

        res = gestureDetector.onTouchEvent(event);
        if (! res) {
            res = super.onTouchEvent(event);
        }
        if (res && shouldRequestIntercept()) {
            requestNoIntercept();
        }
        return res;
    }

    /**
     * Subclasses return true to keep ancestors from intercepting their gestures.
     */
    protected boolean shouldRequestIntercept() {

        return false;
    }

    /**
     * requestDisallowInterceptTouchEvent is passed up the whole ancestor chain and holds for the
     * current gesture.
     */
    protected void requestNoIntercept() {

        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Both tap callbacks decline by default, so taps reach other views unless a subclass overrides
     * them.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {

        return false;
    }

    /**
     * Splits the second tap of a double tap: its down goes to onSingleTapConfirmed and its up to
     * onSingleTapUp, so subclasses see a double tap as two single taps. Other actions, such as
     * MOVE, are left unhandled.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {

        boolean handled = false;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // onSingleTapConfirmed is called once for the down event of the second tap.
                handled = onSingleTapConfirmed(event);
                break;

            case MotionEvent.ACTION_UP:
                handled = onSingleTapUp(event);
                break;
        }
        return handled;
    }

    /**
     * Posts to the Activity's UI thread, so the context must be an Activity. The data's dirty flag
     * mirrors the animating argument: true at animation start, false once a state is final. The
     * callback runs after the visibility is set.
     */
    protected void setVisibilityOnUi(
            final int visibility,
            final Callback callback,
            final boolean animating
    ) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(visibility);
                overlayData.setDirty(animating);

                if (callback != null) {
                    callback.accept(null);
                }
            }
        });
    }

    /**
     * The label shows the identifier, then the type with debugId, then the size. The size is read
     * at call time and may still be 0x0 before the first layout.
     */
    protected void showDebugInfo() {
        setBackgroundColor(debugBackground);

        String info = String.format("%s\n%s %d\n%dx%d",
                overlayData.getIdentifier(),
                overlayData.getType(),
                debugId,
                getWidth(),
                getHeight());

        TextView tv = new TextView(getContext());
        tv.setText(info);
        tv.setTextColor(Color.WHITE);

        addView(tv);
    }

    /**
     * Every OnGestureListener callback declines by default, and onTouchEvent then falls back to
     * RelativeLayout handling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public Rect getOverlayBounds() {
        return overlayBounds;
    }

    public OverlayData getOverlayData() {
        return overlayData;
    }

    /**
     * Subclasses override this to give their own tint. It is called from the base constructor
     * before subclass fields are initialised, so overrides must not rely on those fields.
     */
    protected DebugColor getDebugColor() {
        return new DebugColor("Cyano", 90, 0, 255, 255);
    }

    public void setContainer(ActionContext container) {
        this.container = container;
    }

    /**
     * Posts to the UI thread when the context is an Activity, and sets the background directly
     * otherwise.
     */
    public void setViewBackgroundOnUiThread(final Drawable back) {
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            ((Activity) getContext())
                    .runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewThemeUtils.setBackgroundDrawable(BaseOverlay.this, back);
                        }
                    });
        }
        else {
            ViewThemeUtils.setBackgroundDrawable(this, back);
        }
    }

    /**
     * Compares the event's raw screen coordinates with this view's on-screen rectangle, counting
     * the edges as inside. Example: a view at x 100 with width 50 spans 100 to 150, so rawX 150 is
     * inside and 150.5 is outside.
     */
    protected boolean isTouchOutside(MotionEvent touchEvent) {

        // Screen location of this view, matching the raw event coordinates.
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        final int x = loc[0];
        final int y = loc[1];
        final int w = getWidth();
        final int h = getHeight();

        float rawX = touchEvent.getRawX();
        float rawY = touchEvent.getRawY();
        boolean touchedOutside = (rawX < x) || (rawX > x + w);
        if (! touchedOutside) {
            touchedOutside = (rawY < y) || (rawY > y + h);
        }
        return touchedOutside;
    }
}
