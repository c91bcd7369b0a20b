package com.ralsavia.reader.util;

import android.graphics.Rect;

/**
 * Width and height in pixels of a bitmap to decode or render.
 */
public class Dimensions {

    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The area to render, anchored at the origin: (0, 0, width, height). */
    public Rect getRenderSize() {
        return new Rect(0, 0, width, height);
    }
}
