/*
 * Vertical container for a content stack that runs its own scroll animation and page snapping.
 * Every position change goes through applyScrollY, which records the scroll direction, moves
 * through the base scrollToY, updates the current page index and asks the stack to refresh its
 * pages. Flings and page animations run in a ScrollAnimator, which calls back into
 * commitScrollPosition or snapToNextPage when they end. Whether to snap to a page or commit a free
 * position is decided by isFreeScrollAllowed, from the stack's zoom level and whether its data
 * allows the current screen orientation.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralsavia.folioreader.ContentStackData;

import j8.OverlayIds;

public class StackVertScrollView extends FolioPageContainer {

    private ScrollAnimator scrollAnimator;
    /**
     * 1 after a move down, -1 after a move up, 0 otherwise; snapToNextPage adds it to currPage.
     */
    private int scrollDirection;
    /**
     * Page index for the current scroll offset, updated on each applied scroll and on commit.
     */
    private int currPage;

    public StackVertScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollAnimator();
    }

    private void initScrollAnimator() {
        scrollAnimator = new ScrollAnimator(this);
    }

    private boolean isPagingActive() {
        ContentStackView stack = getContentStack();
        if (stack != null) {
            // A zoomed-in stack, or one whose data allows the current orientation, flings freely
            // instead of snapping.
            if (stack.getZoomLevel() > 1) {
                return true;
            }
            ContentStackData dataObj = stack.getStackData();
            if (dataObj != null && dataObj.isOrientationAllowed(getResources().getConfiguration().orientation)) {
                return true;
            }
        }
        return false;
    }

    private ContentStackView getContentStack() {
        return (ContentStackView) findViewById(OverlayIds.content_stack);
    }

    @Override
    public void scrollToY(int y) {
        // The animation is stopped first, or its next frame would overwrite this jump.
        if (scrollAnimator != null) scrollAnimator.stop();
        applyScrollY(y);
    }

    public void commitScrollPosition() {
        updateCurrentPage();
        ContentStackView stack = getContentStack();
        // The stack's layout is refreshed before the final offset is stored in its data.
        stack.refreshLayout();
        ContentStackData data = stack.getStackData();
        if (data != null) data.setPosition(getScrollY());
    }

    public void settleToPage() {
        // Snaps only when no fling is running, because a fling that ends snaps or commits by
        // itself in ScrollAnimator.
        if ((!scrollAnimator.isFlinging()) && (isFreeScrollAllowed())) {
            snapToNextPage();
        } else {
            commitScrollPosition();
        }
    }

    @Override
    public void fling(int velocityY) {
        ContentStackView stack = getContentStack();
        if (isPagingActive()) {
            int startY = getScrollY();
            int maxY = stack.getScrollOffsetMax(false);
            // Horizontal start, velocity and bounds are 0, so the fling moves only vertically,
            // between 0 and the stack's maximum offset.
            scrollAnimator.fling(0, startY, 0, velocityY, 0, 0, 0, maxY);
        } else {
            snapToNextPage();
        }
    }

    public void snapToCurrentPage() {
        if (isFreeScrollAllowed()) {
            animateToPage(currPage, 0);
        }
    }

    public int getCurrPage() {
        return currPage;
    }

    public void alignToPage() {
        if (isFreeScrollAllowed()) {
            int page = currPage;
            animateToPage(page, 0);
        } else {
            commitScrollPosition();
        }
    }

    public void scrollToAndAlign(int scrollY) {
        scrollToY(scrollY);
        if (isFreeScrollAllowed()) {
            // currPage was already updated by the jump above, so this animates back to that page's
            // start.
            animateToPage(currPage, 0);
        } else {
            commitScrollPosition();
        }
    }

    protected void applyScrollY(int scrollY) {
        // An unchanged offset returns early, so scrollDirection keeps its last value and the pages
        // are not refreshed.
        if (scrollY != getScrollY()) {
            int currY = getScrollY();
            if (scrollY > currY) {
                scrollDirection = 1;
            } else if (scrollY < currY) {
                scrollDirection = -1;
            } else {
                scrollDirection = 0;
            }
            super.scrollToY(scrollY);
            setCurrentPageFromScroll(scrollY);
            getContentStack().refreshPages();
        }
    }

    /**
     * Returns true when there is no stack or no stack data; otherwise returns false when the
     * orientation is allowed or the zoom is above 1.
     */
    public boolean isFreeScrollAllowed() {
        ContentStackView stack = getContentStack();
        if (stack != null) {
            ContentStackData dataObj = stack.getStackData();
            if (dataObj != null) {
                boolean orientOk = dataObj.isOrientationAllowed(getResources().getConfiguration().orientation);
                if (orientOk || (stack.getZoomLevel() > 1)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void snapToNextPage() {
        // Example: on page 3 after a downward move, direction 1 targets page 4; with direction 0
        // it stays on page 3.
        animateToPage(currPage + scrollDirection, 0);
    }

    public void animateToPage(int index, float pagePosition) {
        ContentStackView stack = getContentStack();
        int targetY = stack.getScrollPositionFor(index, pagePosition);
        int currY = getScrollY();
        // Example: target 2400 from offset 2150 gives a 250 px animated scroll down.
        int dY = targetY - currY;
        scrollAnimator.startScroll(0, currY, 0, dY);
    }

    public void updateCurrentPage() {
        ContentStackView stack = getContentStack();
        if (stack != null) currPage = stack.getPageIndexForScroll(getScrollY());
    }

    public void setCurrentPageFromScroll(int offset) {
        ContentStackView stack = getContentStack();
        int page = stack.getPageIndexForScroll(offset);
        currPage = page;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Never intercepts, so touch events reach the child views first.
        return false;
    }

    // Scrolling is driven only through scrollToY
    @Override
    public void scrollTo(int x, int y) {}
}
