/*
 * Supplies a content stack with its pages: page counts, the slideshow timer, and scrolling to or
 * loading a page, with a callback once loading finishes.
 */
package com.ralsavia.folioreader.view;

import java.util.List;

import app.folio.action.SlideshowTimer;
import app.host.Callback;

public interface StackContentSource {
    int getPageCount(boolean fullPageSize, boolean includeViews);

    SlideshowTimer getSlideshowTimer();

    void scrollToPage(boolean onlyVisible, boolean animated, float pagePosition, Callback loadedCallback);

    void loadPageAt(String contentPath, double contentOffset, Callback loadedCallback);

    List getPages();
}
