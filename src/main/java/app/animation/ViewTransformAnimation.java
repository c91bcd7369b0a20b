/*
 * Emulates per-view transform properties such as alpha, rotation, scale, translation and pivot by
 * attaching a zero-duration, fill-after Animation to a view and rebuilding its transformation
 * matrix whenever the framework applies it. forView keeps one instance per view in a weak map and
 * replaces it when the view's current animation is a different one. Each geometry setter records
 * the old on-screen bounds, stores the new value, and then invalidates the parent over the union
 * of old and new bounds, so both the vacated area and the newly covered area repaint. The view is
 * held weakly, so operations do nothing once it has been collected.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A view transformation
 *
 */
public final class ViewTransformAnimation extends Animation {
	/**
	 * True when the platform SDK level, parsed from the string version field, is below 11.
	 */
	public static final boolean legacyApi = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

	/**
	 * Maps each view to its animation; the weak keys let entries disappear once a view is
	 * otherwise unreferenced.
	 */
	private static final WeakHashMap instances = new WeakHashMap();
	private final WeakReference viewRef;

	private final Camera camera = new Camera();
	private float alpha = 1.0f;
	private float pivotX;
	private float pivotY;
	private boolean hasPivot;
	private float rotationZ;
	private float rotationX;
	private float rotationY;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private float translationX;
	private float translationY;
	/**
	 * On-screen rectangle under the values before the latest change, filled by updateBounds and
	 * merged into the dirty region by invalidateView; dirtyRect and matrix are reused scratch
	 * objects.
	 */
	private final RectF bounds = new RectF();
	private final RectF dirtyRect = new RectF();
	private final Matrix matrix = new Matrix();

	/**
	 * Zero duration with fill-after keeps the final transformation in effect once the animation
	 * has ended.
	 */
	private ViewTransformAnimation(final View view) {
		setDuration(0L);
		this.setFillAfter(true);
		view.setAnimation(this);
		viewRef = new WeakReference(view);
	}

	/**
	 * Appends rotation, then scale, then translation to the given matrix; only the rotation branch
	 * overwrites it, so callers pass a cleared matrix. Translating by minus the pivot before the
	 * camera rotation and by plus the pivot after it makes the rotation turn about the pivot
	 * instead of the origin.
	 */
	private void computeMatrix(final Matrix matrix, final View view) {
		final float viewWidth = view.getWidth(), viewHeight = view.getHeight();
		// Without an explicit pivot, the center of the view's current size is used, so the pivot
		// follows size changes.
		final float pivotX = hasPivot ? this.pivotX : viewWidth / 2.0f;
		final float pivotY = hasPivot ? this.pivotY : viewHeight / 2.0f;

		if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
			camera.save();
			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotationZ);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}

		if (scaleX != 1.0f || scaleY != 1.0f) {
			matrix.postScale(scaleX, scaleY);
			// Shifts back so the pivot stays fixed under scaling. For example, with width 100,
			// pivotX 50 and scaleX 2, the shift is -(0.5)*(200-100) = -50, so x=50 maps to 100-50
			// = 50.
			matrix.postTranslate(-(pivotX / viewWidth) * ((scaleX * viewWidth) - viewWidth),
			        -(pivotY / viewHeight) * ((scaleY * viewHeight) - viewHeight));
		}

		matrix.postTranslate(translationX, translationY);
	}

	/**
	 * Reuses the cached instance only while it is still the view's animation; otherwise a fresh
	 * one with default values is created and attached, and the earlier values are lost.
	 */
	public static ViewTransformAnimation forView(final View view) {
		ViewTransformAnimation anim = (ViewTransformAnimation) instances.get(view);
		if (anim == null || anim != view.getAnimation()) {
			anim = new ViewTransformAnimation(view);
			instances.put(view, anim);
		}
		return anim;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
		// interpolatedTime is ignored because the transform comes from stored state, not from
		// elapsed time.
		final View view = (View) viewRef.get();
		if (view != null) {
			transformation.setAlpha(alpha);
			computeMatrix(transformation.getMatrix(), view);
		}
	}

	/**
	 * Every geometry setter keeps this order: updateBounds captures the bounds under the old
	 * value, then the field changes, then invalidateView unions them with the new bounds. Nothing
	 * happens when the value is unchanged.
	 */
	public void setRotationZ(final float rotationZ) {
		if (this.rotationZ != rotationZ) {
			updateBounds();
			this.rotationZ = rotationZ;
			invalidateView();
		}
	}

	public void setRotationX(final float rotationX) {
		if (this.rotationX != rotationX) {
			updateBounds();
			this.rotationX = rotationX;
			invalidateView();
		}
	}

	public void setRotationY(final float rotationY) {
		if (this.rotationY != rotationY) {
			updateBounds();
			this.rotationY = rotationY;
			invalidateView();
		}
	}

	public void setScaleX(final float scaleX) {
		if (this.scaleX != scaleX) {
			updateBounds();
			this.scaleX = scaleX;
			invalidateView();
		}
	}

	/**
	 * Maps the view's local rectangle through a freshly reset matrix, then offsets it by the
	 * view's position to get parent coordinates.
	 */
	private void computeBounds(RectF bounds, final View view) {
		bounds.set(0, 0, view.getWidth(), view.getHeight());
		final Matrix matrix = this.matrix;
		matrix.reset();
		computeMatrix(matrix, view);
		matrix.mapRect(bounds);
		bounds.offset(view.getLeft(), view.getTop());

		// Orders the edges so that left <= right and top <= bottom before the rectangle is used
		// for invalidation.
		if (bounds.right < bounds.left) {
			final float left = bounds.left;
			bounds.left = bounds.right;
			bounds.right = left;
		}
		if (bounds.bottom < bounds.top) {
			final float top = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = top;
		}
	}

	/**
	 * Floor and ceil round the dirty region outward so partly covered pixels repaint; a view
	 * without a parent is skipped.
	 */
	private void invalidateView() {
		final View view = (View) viewRef.get();
		if (view != null && view.getParent() != null) {
			final RectF dirtyRect = this.dirtyRect;
			computeBounds(dirtyRect, view);
			dirtyRect.union(bounds);
			((View) view.getParent()).invalidate((int) Math.floor(dirtyRect.left),
			        (int) Math.floor(dirtyRect.top), (int) Math.ceil(dirtyRect.right),
			        (int) Math.ceil(dirtyRect.bottom));
		}
	}

	private void updateBounds() {
		final View view = (View) viewRef.get();
		if (view != null) {
			computeBounds(bounds, view);
		}
	}

	public void setScaleY(final float scaleY) {
		if (this.scaleY != scaleY) {
			updateBounds();
			this.scaleY = scaleY;
			invalidateView();
		}
	}

	public void setTranslationX(final float translationX) {
		if (this.translationX != translationX) {
			updateBounds();
			this.translationX = translationX;
			invalidateView();
		}
	}

	public void setTranslationY(final float translationY) {
		if (this.translationY != translationY) {
			updateBounds();
			this.translationY = translationY;
			invalidateView();
		}
	}

	/**
	 * Converts an absolute x in parent coordinates into a translation from the layout left; for
	 * example, left 30 and x 100 give translationX 70.
	 */
	public void setX(final float x) {
		final View view = (View) viewRef.get();
		if (view != null) {
			this.setTranslationX(x - view.getLeft());
		}
	}

	public void setY(final float y) {
		final View view = (View) viewRef.get();
		if (view != null) {
			this.setTranslationY(y - view.getTop());
		}
	}
    public float getAlpha() {
        return alpha;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotationZ() {
    	return rotationZ;
    }
    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
    	return scaleX;
    }

    public float getScaleY() {
    	return scaleY;
    }

    /**
     * Returns 0 once the view has been collected.
     */
    public int getScrollX() {
        final View view = (View) viewRef.get();
        if (view != null) {
            return view.getScrollX();
        }
        return 0;
    }

    public int getScrollY() {
        final View view = (View) viewRef.get();
        if (view != null) {
            return view.getScrollY();
        }
        return 0;
    }

    public float getTranslationX() {
    	return translationX;
    }
    public float getTranslationY() {
    	return translationY;
    }

    /**
     * Layout left plus translation, or 0 once the view has been collected.
     */
    public float getX() {
        final View view = (View) viewRef.get();
        if (view != null) {
            return view.getLeft() + translationX;
        }
        return 0;
    }

    public float getY() {
        final View view = (View) viewRef.get();
        if (view != null) {
            return view.getTop() + translationY;
        }
        return 0;
    }

	/**
	 * Alpha does not change the bounds, so only the view itself is invalidated.
	 */
	public void setAlpha(float alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			final View view = (View) viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		}
	}

	/**
	 * The first call proceeds even if pivotX equals the stored 0, because it switches from the
	 * center pivot to an explicit one. That also makes the other axis explicit with its stored
	 * value, which is 0 if it was never set.
	 */
	public void setPivotX(float pivotX) {
		if (!hasPivot || this.pivotX != pivotX) {
			updateBounds();
			hasPivot = true;
			this.pivotX = pivotX;
			invalidateView();
		}
	}

	public void setPivotY(float pivotY) {
		if (!hasPivot || this.pivotY != pivotY) {
			updateBounds();
			hasPivot = true;
			this.pivotY = pivotY;
			invalidateView();
		}
	}
}
