package com.ralsavia.reader.util;

import android.view.View;

/**
 * Interface for observing a scroll event.
 */
public interface OnViewScrollListener {
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
