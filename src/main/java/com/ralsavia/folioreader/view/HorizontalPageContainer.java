package com.ralsavia.folioreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll container of a swipe overlay; it holds the vertical container or the overlays
 * layout when the overlay content is wider than its frame.
 */
public class HorizontalPageContainer extends HorizontalScrollView {

    public HorizontalPageContainer(Context context) {
        super(context);
    }

    public HorizontalPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
