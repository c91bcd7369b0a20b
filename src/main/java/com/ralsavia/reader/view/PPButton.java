package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button. Screens find it in their layouts and set text, colors, visibility and the
 * enabled state themselves.
 */
public class PPButton extends AppCompatButton {

    public PPButton(Context context) {
        super(context);
    }

    public PPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
