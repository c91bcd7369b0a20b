/*
 * Calls setWindowSize on the hosting WebHeaderActivity after every layout pass. The context cast
 * throws ClassCastException if the layout is inflated with any other context.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.webview.WebHeaderActivity;

public class PPWebViewActivityRelativeLayout extends RelativeLayout {

    public PPWebViewActivityRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        ((WebHeaderActivity) getContext()).setWindowSize();
    }

}
