package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroll container of a folio page: holds the page's overlays (or a scrollable overlay
 * area) and moves them through scrollToY, which subclasses use even when they disable scrollTo.
 */
public class FolioPageContainer extends ScrollView {

    public FolioPageContainer(Context context) {
        super(context);
    }

    public FolioPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the content to the vertical offset y, keeping the horizontal offset. Calls the
     * ScrollView implementation directly so an overridden scrollTo does not block it.
     */
    public void scrollToY(int y) {
        super.scrollTo(getScrollX(), y);
    }
}
