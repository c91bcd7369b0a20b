package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.view.overlays.BaseOverlay;

/**
 * Layer above the page content that holds the overlay views of a page or of a swipe overlay.
 * Overlays are found again by their tag, so one overlay is added only once.
 */
public class OverlaysLayout extends RelativeLayout {

    public OverlaysLayout(Context context) {
        super(context);
    }

    public OverlaysLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the overlay unless it is already a child of this layout; an overlay still attached to
     * another layout is moved here.
     */
    public void addOverlayView(BaseOverlay overlay) {
        if (overlay == null) {
            return;
        }
        ViewParent parent = overlay.getParent();
        if (parent == this) {
            return;
        }
        if (parent instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) parent).removeView(overlay);
        }
        addView(overlay);
    }

    public void addOverlay(BaseOverlay overlay) {
        addOverlayView(overlay);
    }
}
