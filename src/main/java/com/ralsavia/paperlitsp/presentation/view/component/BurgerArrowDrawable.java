package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Navigation icon of the toolbar: three bars (burger) that morph into a back arrow and back.
 * setIconState chooses the state the next start() animates to; the bars are drawn in the given
 * colour with the stroke width of the chosen Stroke.
 */
public class BurgerArrowDrawable extends Drawable implements Animatable {

    /** Line thickness of the bars, in dp. */
    public enum Stroke {
        THIN(2), REGULAR(3), EXTRA_THICK(4);

        final int strokeWidth;

        Stroke(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    public enum IconState {
        BURGER, ARROW
    }

    private static final int SIZE_DP = 24;
    private static final int ANIMATION_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final ValueAnimator animator;
    private IconState iconState = IconState.BURGER;
    /** 0 draws the burger, 1 the arrow. */
    private float progress;
    private Animator.AnimatorListener animationListener;

    public BurgerArrowDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.strokeWidth * density);
        paint.setColor(color);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    /** Chooses the state the next start() animates to. */
    public void setIconState(IconState iconState) {
        this.iconState = iconState;
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Listener of the next animations; null removes it. */
    public void setAnimationListener(Animator.AnimatorListener listener) {
        if (animationListener != null) {
            animator.removeListener(animationListener);
        }
        animationListener = listener;
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    @Override
    public void start() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        float target = iconState == IconState.ARROW ? 1f : 0f;
        animator.setFloatValues(progress, target);
        animator.start();
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float half = size * 0.35f;
        float gap = size * 0.25f;

        canvas.save();
        // The whole icon turns half a circle while morphing, so the arrow points back.
        canvas.rotate(180f * progress, cx, cy);

        // Middle bar: shortens a little on the right as it becomes the arrow shaft.
        canvas.drawLine(cx - half, cy, cx + half - progress * half * 0.1f, cy, paint);

        // Outer bars: their right ends meet at the tip while their left ends move inwards.
        float tipX = cx + half;
        float head = half * 0.6f;
        float outerStartX = lerp(cx - half, tipX - head, progress);
        float outerStartDy = lerp(gap, head, progress);
        float endDy = lerp(gap, 0f, progress);
        canvas.drawLine(outerStartX, cy - outerStartDy, tipX, cy - endDy, paint);
        canvas.drawLine(outerStartX, cy + outerStartDy, tipX, cy + endDy, paint);
        canvas.restore();
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(SIZE_DP * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(SIZE_DP * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
