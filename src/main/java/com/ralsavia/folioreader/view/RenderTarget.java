/*
 * Contract shared by RenderedImageView and PageWebView: give the scaled size, render a region at a
 * zoom level, clear or reset the content, and accept the usual View layout, colour and listener
 * calls.
 */
package com.ralsavia.folioreader.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import geometry.Size;

public interface RenderTarget {

    Size getScaledSize();

    int getScaledHeight();

    int getScaledWidth();

    void renderPortion(Rect area, float zoomLevel);

    void clearImage();

    void reset();

    void setLayoutParams(ViewGroup.LayoutParams params);

    void setBackgroundColor(int color);

    void setOnClickListener(View.OnClickListener listener);

    void setOnTouchListener(View.OnTouchListener listener);
}
