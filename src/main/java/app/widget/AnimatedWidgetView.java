/*
 * Plays a repeated entry animation of one image on a page overlay. The constructor loads the
 * bitmap at the widget's bounds size but attaches only the empty container. play resets the count
 * and, after the configured delay, starts runAnimation. Each finished animation passes through
 * callShow to showAndCount, which bumps shownCount and calls runAnimation again until the repeat
 * count is reached and the callback receives null. playGeneration is shared state that lets
 * listeners and delayed tasks from an older play call detect that they are stale.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.folio.action.ActionContext;
import app.host.Callback;
import app.telemetry.StringUtils;
import app.ui.FolioResources;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.FolioDocument.ContentType;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;

import core.AnimationIds;

import widget.AnimationWidget;

@SuppressLint("ViewConstructor")
public class AnimatedWidgetView extends BaseOverlay {
    private final ImageView imageView;
    private final RelativeLayout container2;
    private final AnimationWidget model;
    /**
     * Counts the animation runs finished since the last play or hide.
     */
    private int shownCount = 0;
    /**
     * Bumped on each play; delayed tasks and animation listeners capture its value and act only
     * while it still matches.
     */
    private int playGeneration = 0;

    public AnimatedWidgetView(
            Context context,
            ActionContext actionContext,
            boolean isTablet,
            float documentZoom,
            FolioResources folioResources,
            FolioPageContainer pageContainer,
            PPFolioViewPager pager,
            AnimationWidget animationModel) {
        super(context, animationModel, actionContext, documentZoom, folioResources, pageContainer, pager, isTablet);

        this.model = animationModel;
        final BitmapLoader bitmapProvider = new BitmapLoader(folioResources);
        final Uri uri = animationModel.getImageUri();
        final Rect bounds = animationModel.getBounds(isTablet);

        imageView = new ImageView(context);
        // Without a URI the ImageView gets no bitmap or layout params, but it is still attached
        // and animated later.
        if (uri != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);

            final Bitmap bitmap = bitmapProvider.getBitmap(uri.toString(), ContentType.RASTER, bounds.width(), bounds.height(), true, false);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
        }

        container2 = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container2.setLayoutParams(params);

        // Only the container is attached here; the image joins it on the first playAnimation, so
        // it stays unseen during the delay.
        addView(container2);
    }

    private void showAndCount(final Callback callback) {
        // While the view is hidden, this returns without counting, animating or calling the
        // callback.
        if (getVisibility() != VISIBLE) {
            return;
        }

        shownCount += 1;
        runAnimation(callback);
    }

    private Animation createAnimation(String type) {
        switch (type) {
            case "fadeOut": {
                return AnimationUtils.loadAnimation(getContext(), AnimationIds.fadeOut);
            }
            case "moveInFromBottom": {
                return AnimationUtils.loadAnimation(getContext(), AnimationIds.moveInFromBottom);
            }
            case "moveInFromLeft": {
                return AnimationUtils.loadAnimation(getContext(), AnimationIds.moveInFromLeft);
            }
            case "moveInFromTop": {
                return AnimationUtils.loadAnimation(getContext(), AnimationIds.moveInFromTop);
            }
            // Unknown effect names also fall through to the fade-in animation.
            case "fadeIn":
            default: {
                return AnimationUtils.loadAnimation(getContext(), AnimationIds.fadeIn);
            }
        }
    }

    private void runAnimation(final Callback callback) {
        // Trace with a repeat count of 2: play sets the count to 0, runs happen at counts 0 and 1,
        // and at 2 the callback fires; a repeat count of 0 calls back at once. When looping, this
        // check ignores visibility and count and keeps playing instead of calling back.
        if ((getVisibility() == View.VISIBLE && shownCount < model.getRepeatCount()) || model.isLoop()) {
            final String effect = model.getEffect();
            final Animation animation = createAnimation(effect);
            if (animation != null) {
                playAnimation(callback, animation);
            } else {
                if (callback != null) {
                    callback.accept(null);
                }
            }
        } else {
            if (callback != null) {
                callback.accept(null);
            }
        }
    }

    private void playAnimation(final Callback callback, Animation animation) {
        // Duration is in seconds: 1.5 becomes 1500 ms, and any fraction of a millisecond is
        // dropped.
        animation.setDuration((long) (model.getDuration() * 1000));
        final int generation = playGeneration;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // A newer play call has replaced this run, so its end must not advance the count.
                if (generation != playGeneration) {
                    return;
                }
                AnimatedWidgetView.callShow(AnimatedWidgetView.this, callback);
            }
        });

        // Linear is the default and stays for an empty or unrecognized easing; "ease" and
        // "ease-in-out" both map to accelerate-decelerate.
        animation.setInterpolator(new LinearInterpolator());

        final String easing = model.getEasing();
        if (!StringUtils.isEmpty(easing)) {
            switch (easing) {
                case "ease": {
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                }
                case "ease-in": {
                    animation.setInterpolator(new AccelerateInterpolator());
                    break;
                }
                case "ease-out": {
                    animation.setInterpolator(new DecelerateInterpolator());
                    break;
                }
                case "ease-in-out": {
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                }
            }
        }

        // The image may still be attached from an earlier run, and adding a view that already has
        // a parent throws IllegalStateException.
        if (imageView.getParent() == null) {
            container2.addView(imageView);
        }

        // Animating the container moves the image inside it along with it.
        container2.startAnimation(animation);
    }

    @Override
    public void play(final Callback callback, boolean visible) {
        shownCount = 0;
        final int generation = ++playGeneration;
        // The generation is bumped before clearing, so any end event from the cleared animation is
        // ignored.
        container2.clearAnimation();

        // Delay is in seconds, so 0.5 waits 500 ms before the scheduled start.
        double delay = model.getDelay();
        // Removing the image keeps it hidden for the delay; playAnimation attaches it again.
        container2.removeView(imageView);

        // Start the animation after the configured delay in seconds.
        postDelayed(new Runnable() { public void run() { if (generation == playGeneration) { callHide(AnimatedWidgetView.this, callback); } }}, (long) (delay * 1000L));
    }

    @Override
    protected void setVisibilityAnimated(int visibility, double delay, Callback callback) {
        super.setVisibilityAnimated(visibility, delay, callback);
        // Hiding restarts the count from zero.
        if (visibility != VISIBLE) {
            shownCount = 0;
        }
    }

    static void callShow(AnimatedWidgetView view, final Callback callback) {
        view.showAndCount(callback);
    }

    /**
     * Starts a run without counting it, unlike callShow.
     */
    static void callHide(AnimatedWidgetView view, final Callback callback) {
        view.runAnimation(callback);
    }
}
