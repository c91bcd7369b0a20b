package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;

/**
 * The readers' toolbar. Besides the usual toolbar content it shows the reading progress as a thin
 * bar along its bottom edge (setProgress takes a percentage, 0 to 100).
 */
public class PPToolbar extends Toolbar {

    private static final int MAX_PROGRESS = 100;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float progressHeight;
    private int progress;

    public PPToolbar(Context context) {
        this(context, null);
    }

    public PPToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        progressPaint.setColor(found && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && accent.type <= TypedValue.TYPE_LAST_COLOR_INT ? accent.data : Color.GRAY);
        setWillNotDraw(false);
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(MAX_PROGRESS, value));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Called when the reader comes back to the foreground: shows the toolbar state again. */
    public void resume() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            float right = getWidth() * progress / (float) MAX_PROGRESS;
            canvas.drawRect(0, getHeight() - progressHeight, right, getHeight(), progressPaint);
        }
    }
}
