package animation;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Emulates the view alpha, pivot and scale properties on platforms whose View lacks them (before
 * API 11): the values are kept here and applied by an endless animation set on the view, which
 * transforms the view each time it is drawn. One proxy is kept per view.
 */
public final class ViewPropertyProxy extends Animation {

    /** Whether the platform lacks the view properties, so callers must go through a proxy. */
    public static final boolean needsProxy = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private static final WeakHashMap<View, ViewPropertyProxy> PROXIES = new WeakHashMap<>();

    private final WeakReference<View> viewRef;
    private float alpha = 1f;
    private boolean hasPivot;
    private float pivotX;
    private float pivotY;
    private float scaleX = 1f;
    private float scaleY = 1f;

    private ViewPropertyProxy(View view) {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    /** The proxy of this view, created and attached on first use. */
    public static ViewPropertyProxy wrap(View view) {
        ViewPropertyProxy proxy = PROXIES.get(view);
        // A view whose animation was replaced gets a fresh proxy.
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new ViewPropertyProxy(view);
            PROXIES.put(view, proxy);
        }
        return proxy;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidateView();
        }
    }

    public void setPivotX(float pivotX) {
        if (!hasPivot || this.pivotX != pivotX) {
            hasPivot = true;
            this.pivotX = pivotX;
            invalidateView();
        }
    }

    public void setPivotY(float pivotY) {
        if (!hasPivot || this.pivotY != pivotY) {
            hasPivot = true;
            this.pivotY = pivotY;
            invalidateView();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            this.scaleX = scaleX;
            invalidateView();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            this.scaleY = scaleY;
            invalidateView();
        }
    }

    private void invalidateView() {
        View view = viewRef.get();
        if (view != null && view.getParent() instanceof View) {
            ((View) view.getParent()).invalidate();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        t.setAlpha(alpha);
        Matrix matrix = t.getMatrix();
        // Without a pivot set, scaling is about the centre of the view.
        float px = hasPivot ? pivotX : view.getWidth() / 2f;
        float py = hasPivot ? pivotY : view.getHeight() / 2f;
        if (scaleX != 1f || scaleY != 1f) {
            matrix.postScale(scaleX, scaleY, px, py);
        }
    }
}
