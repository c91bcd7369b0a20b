package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A popover laid over the whole screen: a shadow that fills its parent and, next to an anchor
 * rectangle, a content box inflated from a layout. A touch on the shadow cancels and closes it.
 */
public class PublicationPopover extends RelativeLayout {

    /** Bits of the placement mask given to showInView: where the content may stand. */
    public static final int PLACE_BELOW = 1;
    public static final int PLACE_ABOVE = 2;
    public static final int PLACE_RIGHT = 4;
    public static final int PLACE_LEFT = 8;

    private static final long ANIMATION_MILLIS = 200;

    /**
     * Told when the popover is shown, when it is cancelled by a touch outside the content, when
     * it is about to be removed (hidden) and once it is removed (closed).
     */
    public interface PopoverDelegate {
        void onPopoverShown(PublicationPopover popover);

        void onPopoverCancelled(PublicationPopover popover);

        void onPopoverHidden(PublicationPopover popover);

        void onPopoverClosed(PublicationPopover popover);
    }

    private final FrameLayout contentView;
    private final Point contentSize = new Point(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private PopoverDelegate delegate;
    private boolean dismissing;

    public PublicationPopover(Context context, int layoutId) {
        super(context);
        contentView = new FrameLayout(context);
        LayoutInflater.from(context).inflate(layoutId, contentView, true);
        // Touches inside the content must not reach the shadow.
        contentView.setClickable(true);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @return the rectangle the view covers, in screen coordinates
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public void setDelegate(PopoverDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @param size width and height of the content box, in pixels
     */
    public void setContentSizeForViewInPopover(Point size) {
        contentSize.set(size.x, size.y);
    }

    public void setShadowBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setContentBackgroundColor(int color) {
        contentView.setBackgroundColor(color);
    }

    /**
     * Adds the popover to the parent and places the content next to the anchor, on the first side
     * of the placement mask (PLACE_* bits) where it fits; if none fits, below the anchor. The
     * content is kept inside the parent.
     *
     * @param parent     the view group that the popover covers
     * @param anchorRect the anchor, in screen coordinates (see getViewRect)
     * @param placements PLACE_* bits; 0 means any side
     * @param animated   whether the popover fades in
     */
    public void showInView(ViewGroup parent, Rect anchorRect, int placements, boolean animated) {
        if (placements == 0) {
            placements = PLACE_BELOW | PLACE_ABOVE | PLACE_RIGHT | PLACE_LEFT;
        }
        Rect parentRect = getViewRect(parent);
        // The anchor relative to the parent.
        Rect anchor = new Rect(anchorRect);
        anchor.offset(-parentRect.left, -parentRect.top);
        int parentWidth = parentRect.width();
        int parentHeight = parentRect.height();
        int width = contentSize.x > 0 ? Math.min(contentSize.x, parentWidth) : parentWidth / 2;
        int height = contentSize.y > 0 ? Math.min(contentSize.y, parentHeight) : parentHeight / 2;

        int x;
        int y;
        if ((placements & PLACE_BELOW) != 0 && anchor.bottom + height <= parentHeight) {
            x = anchor.centerX() - width / 2;
            y = anchor.bottom;
        } else if ((placements & PLACE_ABOVE) != 0 && anchor.top - height >= 0) {
            x = anchor.centerX() - width / 2;
            y = anchor.top - height;
        } else if ((placements & PLACE_RIGHT) != 0 && anchor.right + width <= parentWidth) {
            x = anchor.right;
            y = anchor.centerY() - height / 2;
        } else if ((placements & PLACE_LEFT) != 0 && anchor.left - width >= 0) {
            x = anchor.left - width;
            y = anchor.centerY() - height / 2;
        } else {
            x = anchor.centerX() - width / 2;
            y = anchor.bottom;
        }
        x = Math.max(0, Math.min(x, parentWidth - width));
        y = Math.max(0, Math.min(y, parentHeight - height));

        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        contentView.setLayoutParams(params);

        dismissing = false;
        parent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(ANIMATION_MILLIS).start();
        } else {
            setAlpha(1f);
        }
        if (delegate != null) {
            delegate.onPopoverShown(this);
        }
    }

    /**
     * Removes the popover from its parent. Does nothing when it is not shown or already going.
     */
    public void dismiss(boolean animated) {
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || dismissing) {
            return;
        }
        dismissing = true;
        if (delegate != null) {
            delegate.onPopoverHidden(this);
        }
        if (animated) {
            animate().alpha(0f).setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    remove(parent);
                }
            }).start();
        } else {
            remove(parent);
        }
    }

    private void remove(ViewGroup parent) {
        parent.removeView(this);
        if (delegate != null) {
            delegate.onPopoverClosed(this);
        }
    }

    /**
     * A touch on the shadow (outside the content, which consumes its own touches) cancels the
     * popover.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !dismissing) {
            if (delegate != null) {
                delegate.onPopoverCancelled(this);
            }
            dismiss(true);
        }
        return true;
    }
}
