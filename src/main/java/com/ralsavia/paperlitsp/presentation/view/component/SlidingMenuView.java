/*
 * Hosts a blurred, darkened background image and two menu containers inside a SlidingMenu attached
 * to a RalsaviaMenuActivity. The constructor routes dependencies, looks up the views, sizes both
 * containers, builds the blur filter and attaches to the activity with a 0.6 scale. showLeftMenu
 * and hideLeftMenu swap which container is shown using paired slide and fade animations, and each
 * menu close swaps back to the left one. Background images load asynchronously through
 * imageLoader. Only the latest request is kept, and a new load or resetBackground cancels it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralsavia.paperlitsp.presentation.view.activity.RalsaviaMenuActivity;
import com.ralsavia.reader.util.PPUtilities;
import com.tecnichenuove.elettro.R;
import app.ui.BitmapBlurer;
import app.ui.BitmapTransform;
import app.image.cache.ImageLoader;
import app.home2.NavigationHub;
import java.util.List;
import app.bitmaploader.LoadRequest;
import threading.Executor;
import threading.MenuHandler;
import app.menu.MenuChildView;
import slidingmenu.SlidingMenu;

public class SlidingMenuView extends SlidingMenu {

    /**
     * Package-private so SlidingMenuViewInjector can assign them during routing in the
     * constructor.
     */
    MenuHandler listener;
    ImageLoader imageLoader;
    private final ImageView backgroundView;
    private final ViewGroup leftMenu;
    private final ViewGroup rightMenu;
    private final BitmapTransform blurFilter;
    Executor executor;

    /**
     * The most recent background request, kept so the next load or resetBackground can cancel it.
     */
    private LoadRequest pendingLoad;

    /**
     * Injection runs first, so the fields imageLoader, listener and executor are set before any
     * other step; the layout views are looked up by id right after.
     */
    public SlidingMenuView(final RalsaviaMenuActivity activity) {
        // Uses the application context rather than the activity for the view itself.
        super(activity.getApplicationContext());
        NavigationHub.routeSlidingMenuView(this);

        backgroundView = (ImageView) findViewById(R.id.iv_background);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final Context context = activity.getApplicationContext();
        leftMenu = (ViewGroup) findViewById(R.id.sv_left_menu);
        ViewGroup.LayoutParams params = leftMenu.getLayoutParams();
        // The left container is fixed at 200 dp, converted to pixels for this screen.
        params.width = PPUtilities.dpToPx(context, 200);
        leftMenu.setLayoutParams(params);
        leftMenu.setScrollContainer(false);

        rightMenu = (ViewGroup) findViewById(R.id.sv_right_menu);
        // Reuses the same LayoutParams instance as leftMenu, so both share one width and changing
        // it for one changes it for the other.
        rightMenu.setLayoutParams(params);
        rightMenu.setScrollContainer(false);
         int d = PPUtilities.dpToPx(context, 30);
        // Only the left side is padded, by 30 dp.
        rightMenu.setPadding(d, 0, 0, 0);
        rightMenu.setRight(R.id.sv_left_menu);

        // Built once and reused for every background bitmap.
        blurFilter = new BitmapBlurer(context, 14);

        // A close always brings back the left container; opening does nothing extra.
        setMenuListener(new MenuListener() {

            @Override
            public void onMenuOpen() {

            }

            @Override
            public void onMenuClose() {
                showLeftMenu();
            }

        });

        attachToActivity(activity);
        setScaleValue(0.6f);

        // Swipe is turned off for the right direction only.
        setSwipeDirectionDisable(DIRECTION_RIGHT);
    }


    private void cancelPendingLoad() {
        if (pendingLoad != null) {
            pendingLoad.cancel();
        }
    }

    private void removeViews(List<MenuChildView> list) {
        // An empty list skips the loop; views that have no parent are left as they are.
        if (!list.isEmpty()) {

            for (View v : list) {
                ViewParent parent = v.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(v);
                }
            }
        }
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        // A null bitmap skips blurring and passes through, so the drawable ends up with no bitmap.
        Bitmap filteredBitmap = bitmap != null ? blurFilter.transform(bitmap)
                : bitmap;

        Drawable drawable = new BitmapDrawable(getResources(), filteredBitmap);
        backgroundView.setImageDrawable(drawable);
        // MULTIPLY by 123 scales each channel to about 48%, so white 255 becomes 123 and 100
        // becomes about 48.
        backgroundView.setColorFilter(Color.rgb(123, 123, 123),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Swiping is always reported as allowed.
     */
    public boolean canSwipe() {
        return true;
    }

    /**
     * cancel the pending load if any
     */
    public void resetBackground() {
        cancelPendingLoad();
    }

    /**
     * detach the menu item views of both sides from their parents
     */
    public void removeMenuViews() {

        removeViews(getMenuItems(DIRECTION_LEFT));
        removeViews(getMenuItems(DIRECTION_RIGHT));

    }

    public void showLeftMenu() {

        // The right container slides out and fades out over 300 ms together, while the left
        // container slides in on its own.
        AnimationSet set = new AnimationSet(true);
        Animation moveLeftRightOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.swift_out_right);
        set.addAnimation(moveLeftRightOut);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        set.addAnimation(fadeOut);

        Animation moveLeftLeftIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.swift_in_right);
        set.setAnimationListener(new Animation.AnimationListener() {
            // The right container is removed from this view when its exit finishes; hideLeftMenu
            // adds it back if it has no parent.
            public void onAnimationEnd(Animation animation) {
                SlidingMenuView.this.removeView(rightMenu);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The left container becomes visible as soon as the right one starts leaving.
            public void onAnimationStart(Animation animation) {
                leftMenu.setVisibility(VISIBLE);

            }
        });

        rightMenu.startAnimation(set);
        leftMenu.startAnimation(moveLeftLeftIn);
    }

    public void hideLeftMenu() {

        // Reverse of showLeftMenu: the right container slides and fades in while the left one
        // slides out.
        AnimationSet set = new AnimationSet(true);
        Animation moveLeftLeftIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.swift_in_left);
        set.addAnimation(moveLeftLeftIn);

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        set.addAnimation(fadeIn);

        Animation moveLeftRightOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.swift_out_left);

        moveLeftRightOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The left container is hidden only after its exit animation finishes.
                leftMenu.setVisibility(GONE);

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                rightMenu.setVisibility(VISIBLE);
                // Re-adds the container that showLeftMenu removed, but only when it has no parent,
                // so it is never added twice.
                if (rightMenu.getParent() == null) {
                    SlidingMenuView.this.addView(rightMenu);
                }
            }
        });

        leftMenu.startAnimation(moveLeftRightOut);
        rightMenu.startAnimation(set);
    }

    @Override
    public void closeMenu() {

        // A closed menu is left untouched.
        if (isOpened()) {

            // The right container is showing, so the left one is swapped back in first.
            if (leftMenu.getVisibility() != VISIBLE) {

                showLeftMenu();
            } else {


                Animation animation = AnimationUtils.loadAnimation(
                        getContext(), R.anim.swift_out_left);
                // setAnimation plays on the next draw rather than at once, as startAnimation
                // would.
                leftMenu.setAnimation(animation);


            }
            super.closeMenu();

        }
    }

    public void setBackgroundFromUrlString(String url) {

        // The previous request is dropped so an older image cannot arrive after a newer one.
        cancelPendingLoad();

        // Uses the background's current size, which is 0 by 0 if it has not been laid out yet.
        pendingLoad = imageLoader.loadAsync(url,
                backgroundView.getWidth(), backgroundView.getHeight(),
                new ImageLoader.ImageCallback() {

                    @Override
                    public void setImageBitmap(Bitmap bitmap) {
                        setBackgroundBitmap(bitmap);

                    }
                });
    }

}
