package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

/**
 * A {@link PPButton} drawn as a filled box: {@link #setColors(int, int, int)} gives the fill,
 * the fill while pressed, and the text color.
 */
public class PPButtonFilled extends PPButton {

    public PPButtonFilled(Context context) {
        super(context);
    }

    public PPButtonFilled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPButtonFilled(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param basicColor fill of the button at rest
     * @param glowColor  fill while the button is pressed
     * @param textColor  color of the label
     */
    public void setColors(int basicColor, int glowColor, int textColor) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, box(glowColor));
        background.addState(new int[]{}, box(basicColor));
        setBackground(background);
        setTextColor(textColor);
    }

    private GradientDrawable box(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }
}
