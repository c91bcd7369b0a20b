/*
 * Container overlay that lays out its child overlays in an OverlaysLayout and turns swipe gestures
 * into page changes on the container model. Construction creates the layout, derives the gesture
 * flags and places every child relative to the union of the children's bounds. When a child was
 * added, it nests the layout in horizontal and/or vertical scroll containers if the content
 * exceeds the viewport on an axis with a matching swipe gesture. During a gesture, distances for
 * each changeState handler are summed into scrollOffset. Once the sum passes 50 dp, a single
 * scrollToPage is issued, and scrollHandled blocks further ones until the next down. Click and
 * double-click actions run from the model's action map.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.folio.action.ActionContext;
import app.folio.action.ActionData;
import app.ralsavia.PPApplication;
import geometry.Size;
import app.overlay.ContainerOverlayData;
import app.overlay.GestureData;
import app.overlay.OverlayData;
import page.PageContext;
import app.overlay2.AttributeUtil;
import app.ui.FolioResources;

import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.HorizontalPageContainer;
import com.ralsavia.folioreader.view.OverlaysLayout;
import com.ralsavia.folioreader.view.PPFolioViewPager;

import java.util.List;
import java.util.Map;

/*
  Swipe support class
 */

public class SwipeOverlayView extends BaseOverlay implements ActionContext {

    // Debug background colors
    private static final int PURPLE = Color.argb(30, 255, 0, 255);
    /**
     * With PURPLE above, these tints mark a layout with scroll containers (purple) or without
     * (grey).
     */
    private static final int GREY = Color.argb(30, 128, 128, 128);
    /**
     * Accumulated swipe distance, in dp, that has to be exceeded before a state change fires.
     */
    private static final int SCROLL_DISTANCE_DP = 50;

    /*
        State
     */
    private final ContainerOverlayData pageModel;
    private final PageContext renderContext;

    /**
     * Viewport size in pixels, padded by 5 units per side before scaling; compared with
     * contentBounds to decide scrollability.
     */
    private Size contentSize;
    /**
     * Union of the children's scaled bounds; children are placed relative to its top-left corner.
     */
    private Rect contentBounds;

    /**
     * Both scroll containers are created on first setup and reused afterwards.
     */
    private HorizontalPageContainer horizontalScrollView;
    private FolioPageContainer verticalScrollView;

    private OverlaysLayout overlaysLayout;

    /**
     * True when any gesture has a changeState handler; it also makes the overlay ask its parent
     * not to intercept.
     */
    private boolean hasStateChangeAction;
    /**
     * True for a changeState gesture or a click or doubleclick action; returned from onDown and
     * onSingleTapUp to claim the gesture.
     */
    private boolean consumesTaps;

    /**
     * Sum of converted scroll deltas since the last down event; its sign selects the direction of
     * the state change.
     */
    private float scrollOffset;
    /**
     * Set after one state change so a single drag or fling changes state at most once.
     */
    private boolean scrollHandled;

    public SwipeOverlayView(Context context, ActionContext actionContext, final ContainerOverlayData pageModel1, final float pageScale1, final FolioResources resources,
                            FolioPageContainer contentView, final PPFolioViewPager viewPager, boolean isRightPage, PageContext renderContext) {
        super(context, pageModel1, actionContext, pageScale1, resources, contentView, viewPager, isRightPage);

        this.pageModel = pageModel1;
        this.renderContext = renderContext;

        // The layout must exist before layoutOverlays adds children to it. Scroll setup runs only
        // if at least one child was added, since only then are contentBounds and contentSize
        // certain to be set.
        this.createOverlaysLayout();
        this.initActionFlags();
        this.layoutOverlays(isRightPage, false);

        if(overlaysLayout.getChildCount() > 0) {
            this.updateScrollLayout();
        }
    }

    //region Pubbles

    /*
        Resize
     */

    @Override
    public void updateLayoutParams(RelativeLayout.LayoutParams viewLayoutParams, float pageScale, boolean isRightPage, boolean isResize) {
        super.updateLayoutParams(viewLayoutParams, pageScale, isRightPage, isResize);

        // Relayout overlays in response to resize
        this.layoutOverlays(isRightPage, isResize);
    }

    @Override
    protected void onAttachedToWindow() {
        // Resets the model's state id to null before the base class attach runs.
        pageModel.applyStateId(null);
        super.onAttachedToWindow();
    }

    //endregion

    //region Gestures

    @Override
    protected boolean shouldRequestIntercept() {
        // Request parent to not intercept scroll if we want it
        return hasStateChangeAction;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Reset scroll position
        scrollHandled = false;
        // Each new gesture starts from zero distance and may fire one state change again.
        scrollOffset = 0.0f;

        // Request the gesture
        return consumesTaps;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Runs the doubleclick action if present, tracks a container feature event and claims the
        // gesture; returns false when there is no such action.
        Map<String, ActionData> actions = overlayData.getActions();
        if (null != actions && actions.size() > 0) {
            ActionData actionData = actions.get("doubleclick");

            if (null != actionData) {
                actionData.execute(null);
                tracker.trackFeature(pageModel.getRootFolio().getIssueFolio(), "container", null, pageModel.getId());

                // Request the gesture
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Same flow as onDoubleTap, for the click action.
        Map<String, ActionData> actions = overlayData.getActions();
        if (null != actions && actions.size() > 0) {
            ActionData actionData = actions.get("click");

            if (null != actionData) {
                actionData.execute(null);
                tracker.trackFeature(pageModel.getRootFolio().getIssueFolio(), "container", null, pageModel.getId());

                // Request the gesture
                return true;
            }
        }
        return false;
    }

    // Returns true if the event is consumed
    // We indicate if there is a tap action on the container
    // If not we pass it to the actions in the overlays.
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return consumesTaps;
    }

    @Override
    public boolean onScroll(MotionEvent fromMotionEvent, MotionEvent toMotionEvent, float distanceX, float distanceY) {
        boolean handled = false;

        // Handler names must be non-null, since switching on a null string throws. Every
        // changeState gesture claims the event, whether or not the threshold was crossed, and so
        // does every scroll gesture. Other handlers leave it unclaimed.
        final List<GestureData> events = pageModel.getEvents();
        if(events != null && !events.isEmpty()) {
            for (int i = 0; i < events.size(); i++) {
                GestureData gestureData = events.get(i);
                switch (gestureData.getHandler()) {
                    case "changeState":
                        // The gesture's direction picks which axis's distance is summed; with
                        // several changeState gestures each one adds to the same scrollOffset.
                        FolioDocument.SwipeDirection direction = gestureData.getType();
                        if (direction == FolioDocument.SwipeDirection.HORIZONTALSWIPE) {
                            // On Android right swipe produces a
                            // negative scroll distance and left swipe
                            // produces positive.
                            this.handleScrollDelta(distanceX, gestureData);
                        } else if (direction == FolioDocument.SwipeDirection.VERTICALSWIPE) {
                            // On Android downward swipe produces a
                            // negative scroll distance and upward
                            // swipe produces positive.
                            this.handleScrollDelta(distanceY, gestureData);
                        }
                        handled = true;
                        break;
                    case "scroll":
                        // Claim the gesture for scrolling
                        handled = true;
                        break;
                }
            }
        }
        return handled;
    }

    @Override
    public boolean onFling(MotionEvent fromMotionEvent, MotionEvent toMotionEvent, float velocityX, float velocityY) {
        // These are start-minus-end distances, which have the same sign as onScroll's
        // distances. A fling left therefore counts the same as a drag left.
        float distanceX = fromMotionEvent.getX() - toMotionEvent.getX();
        float distanceY = fromMotionEvent.getY() - toMotionEvent.getY();

        // Treat fling as a scroll
        return onScroll(fromMotionEvent, toMotionEvent, distanceX, distanceY);
    }

    //endregion

    //region Private

    @NonNull
    private String getHorScrollTag() {
        // Tag for the horizontal container, built from the model id like the vertical one.
        return pageModel.getId() + "hor_scroll";
    }

    @NonNull
    private String getVerScrollTag() {
        // updateScrollLayout searches for this tag before nesting the vertical container, so it is
        // not added twice.
        return pageModel.getId() + "ver_scroll";
    }

    /**
     * True when any gesture in the model, whatever its handler, has the given swipe direction.
     */
    private boolean hasActionOfType(FolioDocument.SwipeDirection type) {
        boolean hasAction = false;

        List<GestureData> events = pageModel.getEvents();
        if(events != null && !events.isEmpty()) {
            for (GestureData gesture : events) {
                if(gesture.getType() == type) {
                    hasAction = true;
                }
            }
        }
        return hasAction;
    }

    private boolean hasTapActions() {
        final Map<String, ActionData> actions = overlayData.getActions();

        // Check for a tap actions
        return null != actions && actions.size() > 0
                && (actions.containsKey("click") || actions.containsKey("doubleclick"));
    }

    /**
     * Stops at the first gesture whose handler is changeState; a null handler throws here.
     */
    private boolean hasStateChangeAction() {
        final List<GestureData> events = pageModel.getEvents();

        // Check for a change state action
        if(events != null && !events.isEmpty()) {
            for (int i = 0; i < events.size(); i++) {
                GestureData gestureData = events.get(i);
                if(gestureData.getHandler().equals("changeState")) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean canScroll() {
        return canScrollVertically() || canScrollHorizontally();
    }

    /**
     * Scrolling on an axis needs both content larger than the viewport on that axis and a gesture
     * with that swipe direction. For example 900 px of content in a 610 px viewport without a
     * vertical-swipe gesture does not scroll vertically. contentBounds and contentSize have to be
     * set first.
     */
    private boolean canScrollVertically() {
        return contentBounds.height() > contentSize.getHeight()
                && hasActionOfType(FolioDocument.SwipeDirection.VERTICALSWIPE);
    }

    private boolean canScrollHorizontally() {
        return contentBounds.width() > contentSize.getWidth()
                && hasActionOfType(FolioDocument.SwipeDirection.HORIZONTALSWIPE);
    }

    private void createOverlaysLayout() {
        overlaysLayout = new OverlaysLayout(getContext());
        // The layout's tag is this overlay; updateScrollLayout searches for it to tell whether the
        // layout is already attached.
        overlaysLayout.setTag(this);
    }

    private void initActionFlags() {
        // Determine if the container consumes gestures
        hasStateChangeAction = hasStateChangeAction();
        // Computed only here, at construction; later changes to the model's gestures or actions do
        // not update these flags.
        consumesTaps = hasStateChangeAction || this.hasTapActions();
    }

    private boolean handleScrollDelta(float amount, GestureData gestureData) {
        boolean handled;

        // Both threshold and distance go through dpToPx, so the incoming distance is treated as
        // dp. If dpToPx doubled values, the threshold would be 100 and deltas of 25 would become
        // 50, so the third move (150) crosses it. The int cast drops fractions first, so moves
        // under 1 add nothing.
        final int threshold = PPApplication.dpToPx(SCROLL_DISTANCE_DP);
        final float delta = PPApplication.dpToPx((int) amount);
        scrollOffset += delta;

        // Scroll direction and reverse flag combine to determine at
        // which edge of the content this change should take place
        final boolean atRightEdge = scrollOffset > 0;

        // Fires at most once per gesture. Without reverse a negative sum is forward and a positive
        // one backward, and reverse flips that: an offset of -150 with reverse false gives
        // isForward true.
        if(Math.abs(scrollOffset) > threshold && !scrollHandled) {
            tracker.trackFeature(pageModel.getRootFolio().getIssueFolio(), "container", null, pageModel.getId());

            // Scroll direction and reverse flag combine to determine
            // whether this change event indicates a forward or
            // backward move
            final boolean isForward = (atRightEdge && gestureData.isReverseDirection())
                    || (!atRightEdge && !gestureData.isReverseDirection());
            // The model performs the page change with its circular-swipe setting and transition
            // duration; no completion callback is passed.
            pageModel.scrollToPage(isForward, pageModel.allowsCircularSwiping(), pageModel.getStateTransitionDuration(), null);

            // Mark with the gesture that we've handled it
            scrollHandled = true;
            handled = true;
        } else {
            // Threshold not reached or already handled
            handled = false;
        }

        return handled;
    }

    private void layoutOverlays(boolean isRight, boolean isResize) {
        // Does nothing when the model has no child list, leaving contentSize and contentBounds as
        // they were.
        final List<OverlayData> overlays = pageModel.getChildOverlays();

        if(overlays != null) {
            updateContentSize();
            computeContentBounds(isRightPage, overlays);

            for(int i = 0; i < overlays.size(); i++) {
                final OverlayData model = overlays.get(i);
                if(null != model) {
                    // Offset the bounds to be relative to the computed
                    // 'scroll' bounds.
                    Rect adjustedBounds = new Rect(model.getScaledBounds(pageScale, scale, isRight));
                    // Shifts each child by the content origin: a child at left 100, top 50 with
                    // content bounds starting at -20, 10 lands at 120, 40 inside the layout.
                    adjustedBounds = offsetRect(adjustedBounds, -contentBounds.left, -contentBounds.top);

                    adjustedBounds = layoutOverlay(model, adjustedBounds, isRight, isResize);
                }
            }

            // Runs after the loop so the layout is sized to the full content bounds.
            updateLayoutParams();
        }
    }

    private void updateContentSize() {
        final Rect viewportSize = (isRightPage) ? overlayData.getLandscapeBounds() : overlayData.getPortraitBounds();

        // Adds 5 to each viewport side before scaling: a viewport 300 wide with pageScale 2 and
        // scale 1 becomes (300 + 5) * 2 = 610 px.
        final int width = (int) ((viewportSize.width() + 5) * pageScale * scale);
        final int height = (int) ((viewportSize.height() + 5) * pageScale * scale);
        contentSize = new Size(width, height);
    }

    private void computeContentBounds(boolean isRight, List<OverlayData> overlays) {
        // Android's Rect.union replaces an empty rect with its argument, so the result is the
        // tight bounding box of the children and need not include the origin; with no non-empty
        // children it stays empty.
        Rect bounds = new Rect();
        for(int i = 0; i < overlays.size(); i++) {
            final OverlayData model = overlays.get(i);
            if(null != model) {
                Rect overlayBounds = model.getScaledBounds(pageScale, scale, isRight);
                bounds.union(overlayBounds);
            }
        }

        contentBounds = bounds;
    }

    private Rect layoutOverlay(OverlayData model, Rect adjustedRect, boolean isRightPage, boolean isResize) {
        // When findOrCreateView returns null the child is skipped and the rect comes back
        // unchanged.
        BaseOverlay overlay = model.findOrCreateView(getContext(), renderContext, this, overlaysLayout, isRightPage, pageScale, folioResources, contentView, viewPager);
        if(null != overlay) {
            // Make sure overlay fits within the container
            adjustedRect = AttributeUtil.applyRectLayout(adjustedRect, overlay, scale, isRightPage, isResize);

            overlaysLayout.addOverlay(overlay);
        }
        return adjustedRect;
    }

    private Rect offsetRect(Rect inRect, int x, int y) {
        Rect outRect = new Rect(inRect);
        outRect.left += x;
        outRect.right += x;
        outRect.top += y;
        outRect.bottom += y;
        return outRect;
    }

    private void updateLayoutParams() {
        int width = contentBounds.width();
        int height = contentBounds.height();

        ViewGroup.MarginLayoutParams childParams;
        // When the layout already has a parent, FrameLayout params are used unless that parent is
        // this overlay. Before it has a parent, the choice follows canScroll.
        if(overlaysLayout.getParent() != null ? overlaysLayout.getParent() != this : canScroll()) {
            childParams = new FrameLayout.LayoutParams(width, height);
        } else {
            childParams = new RelativeLayout.LayoutParams(width, height);
        }

        overlaysLayout.setLayoutParams(childParams);
    }

    private void setupHorizontalScroll() {
        if(horizontalScrollView == null) {
            // Horizontal scroll view
            horizontalScrollView = new HorizontalPageContainer(getContext());
            horizontalScrollView.setTag(getHorScrollTag());
        }

        // The container fills this overlay, and its scroll bars follow the model's indicator
        // setting.
        final ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        horizontalScrollView.setLayoutParams(params);
        horizontalScrollView.setHorizontalScrollBarEnabled(pageModel.showsScrollIndicators());

        // Scroll initially to the correct location
        int scrollOffset = -contentBounds.left;
        // Content that begins left of the origin is scrolled by -contentBounds.left after 500 ms,
        // bringing the original origin to the left edge; for left -200 that is scrollTo(200, 0). A
        // zero offset posts nothing.
        if(scrollOffset != 0) {
            horizontalScrollView.postDelayed(new Runnable() {
                public void run() {
                    getHorizontalScrollView(SwipeOverlayView.this).scrollTo(scrollOffset, 0);
                } }, 500);
        }
    }

    private void setupVerticalScroll() {
        if(verticalScrollView == null) {
            // Vertical scroll view
            verticalScrollView = new FolioPageContainer(getContext());
            verticalScrollView.setTag(getVerScrollTag());
        }

        final ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        verticalScrollView.setLayoutParams(params);
        verticalScrollView.setVerticalScrollBarEnabled(pageModel.showsScrollIndicators());

        // Scroll initially to the correct location
        int scrollOffset = -contentBounds.top;
        // Same delayed initial scroll as the horizontal case, by -contentBounds.top through
        // scrollToY.
        if(scrollOffset != 0) {
            verticalScrollView.postDelayed(new Runnable() {
                public void run() {
                    getVerticalScrollView(SwipeOverlayView.this).scrollToY(scrollOffset);
                } }, 500);
        }
    }

    private void updateScrollLayout() {
        ViewGroup child = null;
        ViewGroup parent = null;

        // Relies on contentBounds and contentSize having been set by layoutOverlays.
        final boolean scrollHorizontal = canScrollHorizontally();
        final boolean scrollVertical = canScrollVertically();
        // The tag that all the scroll views lead to
        final Object finalTag = overlaysLayout.getTag();

        if(scrollHorizontal || scrollVertical) {
            // Horizontal only: the layout goes inside the horizontal container, and that container
            // is added to this overlay.
            if (scrollHorizontal) {
                this.setupHorizontalScroll();

                // Horizontal is the parent of the overlays layout.
                parent = horizontalScrollView;
                child = horizontalScrollView;
            }

            if (scrollVertical) {
                this.setupVerticalScroll();

                // Both axes: the vertical container nests inside the horizontal one and holds the
                // layout, and only the horizontal container is added to this overlay. Vertical
                // only: the vertical container holds the layout and is itself added here.
                if (horizontalScrollView != null) {
                    // Vertical is a child of horizontal, if present, and a
                    // parent of the overlays layout.
                    parent = horizontalScrollView;
                    if(parent.findViewWithTag(getVerScrollTag()) == null) {
                        parent.addView(verticalScrollView);
                    }
                } else {
                    // Vertical is the parent of the overlays layout, if there is no horizontal.
                    child = verticalScrollView;
                }
                parent = verticalScrollView;
            }

            // Make sure we don't already have a view with this tag
            if(parent.findViewWithTag(finalTag) == null) {
                // The innermost parent was searched for the layout's tag first, so a repeated call
                // adds neither the layout nor the outer container a second time.
                parent.addView(overlaysLayout);
                addView(child);
            }

            debugBackground = PURPLE;
        } else {
            // No scroll content
            if(findViewWithTag(finalTag) == null) {
                // Without scrolling the layout is added directly to this overlay, and only once.
                addView(overlaysLayout);
            }
            debugBackground = GREY;
        }
    }

    /**
     * Static accessors used by the delayed runnables to read the container fields when they run.
     */
    private static HorizontalPageContainer getHorizontalScrollView(SwipeOverlayView container) {
        return container.horizontalScrollView;
    }

    private static FolioPageContainer getVerticalScrollView(SwipeOverlayView container) {
        return container.verticalScrollView;
    }

    //endregion
}
