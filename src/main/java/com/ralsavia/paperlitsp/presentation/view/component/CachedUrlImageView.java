/*
 * Displays an image fetched from a URL, sized to the view and optionally faded in, desaturated,
 * made translucent or given a drop shadow. setImageURI hides the view and shows a sibling view. It
 * then either loads at once with the view's content size or waits for the first pre-draw to
 * measure it. loadImage cancels any earlier request and asks the image loader, with this view as
 * callback, to fetch the URI through the connection factory. Bitmaps given to setImageBitmap go
 * through an optional transform before display and swap visibility back; without a URI the
 * placeholder is shown instead.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.base.StyleableAttrIds;
import app.config2.LiveConfigurationListener;
import app.home2.NavigationHub;
import app.image.cache.ImageLoader;
import app.bitmaploader.LoadRequest;
import app.cache.download.ConnectionFactory;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.tecnichenuove.elettro.R;

import app.ui.DesaturateBitmapTransform;
import app.ui.OpacityBitmapTransform;
import app.ui.StyledAttributes;

public class CachedUrlImageView extends AppCompatImageView implements ImageLoader.ImageCallback, OpacityBitmapTransform.OpacityListener, DesaturateBitmapTransform.DesaturateListener {

    /**
     * Assigned outside this class; loadImage dereferences it, so it must be set before a URI is
     * loaded outside edit mode.
     */
    ImageLoader imageLoader;
    /**
     * Assigned outside this class; onDraw and onDetachedFromWindow use it to bind and release the
     * sibling's background color.
     */
    LiveConfigurationListener viewRegistry;
    protected Uri imageUri;
    protected LoadRequest currentRequest;
    /**
     * -1 means no sibling; otherwise the view with this id in the parent is shown while loading
     * and hidden once an image or placeholder is in place.
     */
    protected int siblingViewId = -1;
    protected int placeholderResId = -1;
    protected boolean propagateVisibility;
    protected int shadowOffset = 12;
    protected int shadowRadius = 12;
    protected boolean shadowEnabled = false;
    private boolean grayScale = false;
    protected boolean animateFade = false;
    /**
     * 0 means no opacity transform; a positive value routes every later bitmap through the opacity
     * transform until it is changed.
     */
    protected int opacity = 0;
    protected ConnectionFactory connectionFactory;
    /**
     * 1 puts the shadow on the right; any other value puts it on the left, as laid out in
     * createShadowDrawable.
     */
    protected int shadowPosition = 0;


    public CachedUrlImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public CachedUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Loading state: reveals the sibling if it was gone and hides this view.
     */
    private void showSiblingHideSelf() {
        if (siblingViewId != -1) {
            View sibling = ((View) getParent()).findViewById(siblingViewId);
            if (sibling != null) {
                if (sibling.getVisibility() == View.GONE) {
                    sibling.setVisibility(View.VISIBLE);
                }
            }
            // With propagateVisibility on, this also hides the parent that contains the sibling.
            setVisibility(View.GONE);
        }

        // Runs even without a sibling, replacing any shadow background until applyShadow runs for
        // the next bitmap.
        applyTransparentBackground();
    }

    private void applyTransparentBackground() {
        if (shadowEnabled) {
            ViewThemeUtils.setBackgroundResource(this, R.color.transparent);
        }
    }

    private boolean isImageServerUrl() {
        // True only when the URI has a host and that host contains the image-server name.
        return imageUri.getHost() != null && imageUri.getHost().contains("imagehost.example");
    }

    private void showSiblingAndSelf() {
        if (siblingViewId != -1) {
            View sibling = ((View) getParent()).findViewById(siblingViewId);
            if (sibling != null) {
                if (sibling.getVisibility() == View.VISIBLE) {
                    sibling.setVisibility(View.GONE);
                }
            }
            setVisibility(View.VISIBLE);
        }
    }

    private void applyPlaceholder() {
        // Only positive ids are used, so the -1 default skips it. SRC_IN tints every
        // non-transparent pixel with the theme color. The 15 px padding stays, so a later
        // setImageURI subtracts 30 px from each target dimension.
        if (placeholderResId > 0) {
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Resources res = getResources();
            Drawable image = res.getDrawable(placeholderResId);
            image.setColorFilter(getResources().getColor(R.color.primary_tint_color_1), PorterDuff.Mode.SRC_IN);
            setImageDrawable(image);
            setPadding(15, 15, 15, 15);
        }
    }

    private void applyShadow() {
        if (shadowEnabled) {
            Drawable drawable = createShadowDrawable();
            ViewThemeUtils.setBackgroundDrawable(this, drawable);
        }
    }

    private void setDesaturatedBitmap(Bitmap bitmap) {
        // This view is passed to the transform as its listener.
        new DesaturateBitmapTransform(bitmap, this).apply();
    }

    private void setOpacityBitmap(Bitmap bitmap) {
        new OpacityBitmapTransform(bitmap, this).apply(opacity);
    }

    protected void cancelPendingLoad() {
        if (currentRequest != null) {
            currentRequest.cancel();
            // Clearing the field lets loadImage call this unconditionally before each new request.
            currentRequest = null;
        }
    }

    private void setUrlImageSize(int width) {
        // Only image-server URLs that already carry a size parameter are rewritten; clearQuery
        // drops every other parameter. Example: width 800 gives size=medium, while width 640 gives
        // size=small.
        if (isImageServerUrl() && imageUri.getQueryParameter("size") != null) {
            if (width > 640) {
                imageUri = imageUri.buildUpon().clearQuery().appendQueryParameter("size", "medium").build();
            } else {
                imageUri = imageUri.buildUpon().clearQuery().appendQueryParameter("size", "small").build();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public Drawable createShadowDrawable() {
        int mColor = ContextCompat.getColor(getContext(), R.color.cover_shadow_color);
        ShapeDrawable mDrawable = new ShapeDrawable();
        Paint paint = mDrawable.getPaint();
        paint.setColor(mColor);
        // The shadow color matches the fill, with blur radius shadowRadius and no offset; the
        // visible offset comes from the layer insets below.
        paint.setShadowLayer(shadowRadius, 0, 0, mColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Shadow layers on non-text drawing need a software layer on hardware-accelerated views
        // before API 28.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{mDrawable});
        // With shadowOffset 12 and any position other than 1, the insets are left 12, top 6, right
        // 6, bottom 12 and the padding is left 12, bottom 12. Position 1 mirrors this: insets 6,
        // 6, 12, 12 and padding right 12, bottom 12.
        if (shadowPosition != 1) {
            layerDrawable.setLayerInset(0, shadowOffset, shadowOffset / 2, shadowOffset / 2, shadowOffset);
            setPadding(shadowOffset, 0, 0, shadowOffset);
        } else {
            layerDrawable.setLayerInset(0, shadowOffset / 2, shadowOffset / 2, shadowOffset, shadowOffset);
            setPadding(0, 0, shadowOffset, shadowOffset);
        }
        return layerDrawable;
    }


    /**
     * Skipped in edit mode, so layout previews keep the field defaults.
     */
    protected void readAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.cachedUrlImageView);

            try {
                if (!isInEditMode()) {
                    NavigationHub.routeUrlImageView(this);
                    StyledAttributes styledAttributes = new StyledAttributes(typedArray);
                    // Indexes are positions in StyleableAttrIds.cachedUrlImageView, so reordering
                    // that array changes which attribute each field reads.
                    siblingViewId = typedArray.getResourceId(7, -1);
                    placeholderResId = typedArray.getResourceId(3, -1);
                    propagateVisibility = typedArray.getBoolean(2, false);
                    animateFade = typedArray.getBoolean(0, false);
                    shadowEnabled = styledAttributes.getBoolean(1, false);
                    shadowRadius = styledAttributes.getInt(6, 12);
                    // The float is truncated, so 12.7 becomes 12.
                    shadowOffset = (int) styledAttributes.getFloat(5, 12.0F);
                    shadowPosition = styledAttributes.getInt(4, 0);
                }
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading throws.
                typedArray.recycle();
            }
        }
    }

    protected void loadImage(int targetWidth, int targetHeight) {
        if (!isInEditMode()) {
            // Cancelling first keeps a slower earlier request from delivering an outdated image to
            // this view.
            cancelPendingLoad();
            if (imageUri != null) {
                // Runs before the request, so the loader receives the resized URL and imageUri
                // keeps the rewritten form.
                setUrlImageSize(targetWidth);
                currentRequest = imageLoader.loadAsync(imageUri.toString(), targetWidth, targetHeight, this, connectionFactory);
            } else {
                showSiblingAndSelf();
                applyPlaceholder();
            }
        }
    }

    protected void loadWhenLaidOut() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removed on the first call, so each loadWhenLaidOut triggers exactly one load.
                getViewTreeObserver().removeOnPreDrawListener(this);
                int targetWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int targetHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                // Padding can exceed the measured size. For example, width 20 with 15 px padding
                // on each side gives -10, which is clamped to 0.
                targetWidth = targetWidth > 0 ? targetWidth : 0;
                targetHeight = targetHeight > 0 ? targetHeight : 0;
                loadImage(targetWidth, targetHeight);
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    public void setImageUriWithOpacity(Uri imageUri, int opacity) {
        // Stored before setImageURI so the bitmap arriving from this load sees it; it also stays
        // for later loads.
        this.opacity = opacity;
        setImageURI(imageUri);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // Unregisters the sibling and this view from the live-configuration registry.
            viewRegistry.remove(((View) getParent()).findViewById(siblingViewId));
            viewRegistry.remove(this);
            super.onDetachedFromWindow();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(siblingViewId != -1) {
            // Rebinds the sibling's background color on every draw of this view.
            viewRegistry.bindBackgroundColor(R.string.key_primary_background_color_2, ((View)getParent()).findViewById(siblingViewId));
        }
    }

    @Override
    public void setBitmap(@NonNull final Bitmap bitmap) {

        final BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        // With fading on, the current content fades out over 250 ms, then the new drawable is set
        // and fades in over 250 ms.
        if (animateFade) {
            Animation zoomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            zoomAnimation.setDuration(250);
            zoomAnimation.setStartOffset(0);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The drawable is swapped only once the fade-out ends, so the old image is
                    // what fades out.
                    setImageDrawable(drawable);
                    Animation zoomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                    zoomAnimation.setDuration(250);
                    zoomAnimation.setStartOffset(0);
                    startAnimation(zoomAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            zoomAnimation.setAnimationListener(listener);
            startAnimation(zoomAnimation);
        } else {
            this.setImageDrawable(drawable);
        }
        // Runs right away, so the shadow background appears while the fade is still running.
        applyShadow();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Scales the image uniformly from the top-left corner so that it covers the frame.
        // Example: a 300x200 frame and a 100x100 drawable give scaleX 3 and scaleY 2, so scale 3
        // yields 300x300 with the bottom cropped. ImageView uses this matrix only with the MATRIX
        // scale type.
        Matrix matrix = getImageMatrix();
        if (getDrawable() != null) {
            float scaleX = (float) (r - l) / getDrawable().getIntrinsicWidth();
            float scaleY = (float) (b - t) / getDrawable().getIntrinsicHeight();
            float scale = scaleY > scaleX ? scaleY : scaleX;
            matrix.setScale(scale,scale,0,0);
            setImageMatrix(matrix);
        }
        return super.setFrame(l,t,r,b);
    }

    public final void setGrayScale(boolean grayScale) {
        // Affects only bitmaps passed in later; the current image is not reprocessed.
        this.grayScale = grayScale;
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            // Grayscale takes priority, so a positive opacity is ignored while grayscale is on.
            if (grayScale) {
                setDesaturatedBitmap(bitmap);
            } else if (opacity > 0) {
                setOpacityBitmap(bitmap);
            } else {
                setBitmap(bitmap);
            }
        } else {
            // A null bitmap shows the placeholder instead.
            applyPlaceholder();
        }
        showSiblingAndSelf();
    }

    @Override
    public void setImageURI(Uri imageUri) {
        if (!isInEditMode()) {
            showSiblingHideSelf();
            this.imageUri = imageUri;
            // Both are 0 before the first layout, which sends the load through loadWhenLaidOut.
            int targetWidth = getWidth();
            int targetHeight = getHeight();

            boolean layedOut = targetWidth > 0 && targetHeight > 0;

            if (layedOut) {
                // Padding includes any placeholder or shadow padding already applied.
                targetWidth -= getPaddingLeft() + getPaddingRight();
                targetHeight -= getPaddingTop() + getPaddingBottom();
                loadImage(targetWidth, targetHeight);
            } else {
                loadWhenLaidOut();
            }
        }
    }

    public void setPlaceholderResource(int placeholderResId) {
        // Bypasses the loader and its transforms, then ends the loading state like a delivered
        // bitmap.
        setImageResource(placeholderResId);
        showSiblingAndSelf();
    }

    @Override
    public void setVisibility(int visibility) {
        // With propagation on, the parent is set to the same visibility, including the GONE set
        // while loading.
        super.setVisibility(visibility);
        if (propagateVisibility) {
            ((View) getParent()).setVisibility(visibility);
        }
    }
}
