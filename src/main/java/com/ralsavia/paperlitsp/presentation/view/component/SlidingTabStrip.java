/*
 * Lays out tab views in a row and draws, beneath them, a selected-tab indicator bar, a full-width
 * bottom border and vertical dividers between tabs. setScrollPosition supplies the selected index
 * and how far the user has scrolled toward the next tab; during that scroll the indicator's edges
 * and color are interpolated toward the next tab. Colors come from a custom TabColorizer when one
 * is set, otherwise from an internal TabColors. setDividerColors and setSelectedIndicatorColors
 * drop the custom colorizer and edit the defaults. Every setter except setIndicatorDisabled
 * invalidates to force a redraw.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int indicatorThickness;
    private final Paint indicatorPaint;

    private final float indicatorFraction;

    private final Paint dividerPaint;

    private final int bottomBorderColor;

    private final TabColors defaultColorizer;

    private boolean indicatorDisabled;

    private int selectedPosition;
    private float positionOffset;

    private SlidingTabLayout.TabColorizer colorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A LinearLayout skips onDraw unless this is cleared, so nothing here would be drawn
        // without it.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);
        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Alpha 0x26 is 38 of 255, roughly 15% opacity over the theme foreground color.
        bottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new TabColors();
        // One color serves every tab, because lookups wrap with modulo.
        defaultColorizer.setTabColors(0xFF33B5E5);
        // Alpha 0x20 is 32 of 255, a little fainter than the bottom border.
        defaultColorizer.setDividerColors2(withAlpha(themeForegroundColor, (byte) 0x20));

        // Casting truncates: at density 1.5 the border is 3 px and the indicator 12 px; at 3.0
        // they are 6 and 24.
        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        indicatorThickness = (int) (8 * density);
        indicatorPaint = new Paint();
        // Used in onDraw for the divider length, not the indicator: at a height of 48 px, dividers
        // are 24 px long.
        indicatorFraction = 0.5f;

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1.0f * density));
    }

    /**
     * ratio weights color1 and the remainder weights color2. For red values 200 and 100 with ratio
     * 0.25, the result is 50 + 75 = 125. The alpha channel is dropped, so the result is opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * positionOffset is the fraction of the way from the tab at position to the one after it.
     */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    void setBottomBorderColor(int color) {
        bottomBorderPaint.setColor(color);
        invalidate();
    }

    void setColorizer(SlidingTabLayout.TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    /**
     * Drops any custom colorizer. The array must be non-empty, since lookups take the position
     * modulo its length.
     */
    void setDividerColors(int... colors) {
        colorizer = null;
        defaultColorizer.setDividerColors2(colors);
        invalidate();
    }

    /**
     * Drops any custom colorizer. The array must be non-empty, since lookups take the position
     * modulo its length.
     */
    void setSelectedIndicatorColors(int... colors) {
        colorizer = null;
        defaultColorizer.setTabColors(colors);
        invalidate();
    }

    /**
     * No invalidate here, so the change shows only at the next redraw.
     */
    public void setIndicatorDisabled(boolean disabled) {
        indicatorDisabled = disabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // When disabled, the border and the dividers are skipped as well as the indicator.
        if (indicatorDisabled)
            return;

        final int height = getHeight();
        final int childCount = getChildCount();
        // Keeps the fraction within 0 to 1 before it is multiplied by the height.
        final float clamp = Math.min(Math.max(0, indicatorFraction), 1);
        final int indicatorHeight = (int) (clamp * height);
        final SlidingTabLayout.TabColorizer tabColorizer = colorizer == null ? defaultColorizer : colorizer;


        if (childCount > 0) {
            // selectedPosition must name an existing child, or getChildAt returns null.
            View selectedTab = getChildAt(selectedPosition);
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Only a positive offset with a following tab interpolates, so the last tab never
            // blends.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The offset weights the next color, so at 0.25 the result is three quarters
                    // current color and one quarter next color.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTab = getChildAt(selectedPosition + 1);
                // Example: left 0, next tab's left 200 and offset 0.25 give 0.25 × 200 + 0.75 × 0
                // = 50.
                left = (int) (positionOffset * nextTab.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTab.getRight() + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }


        // Drawn after the indicator, so the border covers the indicator's bottom 2 dp.
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Centers the dividers: at a height of 48 px with 24 px dividers, each runs from 12 to 36.
        int separatorTop = (height - indicatorHeight) / 2;
        // childCount - 1 dividers sit at each child's right edge, with none after the last tab;
        // with no children the loop does not run.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + indicatorHeight, dividerPaint);
        }
    }

    /**
     * Default colorizer; both arrays cycle, so with three colors position 4 uses index 1. Both
     * arrays are set in the strip's constructor before any drawing.
     */
    private static class TabColors implements SlidingTabLayout.TabColorizer {

        private int[] tabColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return tabColors[position % tabColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setDividerColors2(int... colors) {
            dividerColors = colors;
        }

        void setTabColors(int... colors) {
            tabColors = colors;
        }
    }
}
