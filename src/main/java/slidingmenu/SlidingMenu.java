package slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tecnichenuove.elettro.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.menu.MenuChildView;

/**
 * Side menu that wraps an activity's content: opening it scales the content down and moves it
 * aside, revealing a background image (R.id.iv_background) and a left (R.id.sv_left_menu) or
 * right (R.id.sv_right_menu) panel of menu items. Direction 0 is the left panel, 1 the right one.
 */
public class SlidingMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private static final long ANIMATION_DURATION = 250;

    /**
     * Told when the menu has been opened or closed.
     */
    public interface MenuListener {
        void onMenuOpen();

        void onMenuClose();
    }

    private final ImageView backgroundView;
    private final ScrollView leftScroll;
    private final ScrollView rightScroll;
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final List<MenuChildView> leftItems = new ArrayList<>();
    private final List<MenuChildView> rightItems = new ArrayList<>();
    private final List<View> ignoredViews = new ArrayList<>();
    private final Set<Integer> disabledSwipeDirections = new HashSet<>();
    private final int touchSlop;

    private View contentView;
    private MenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean opened;

    private float downX;
    private float downY;
    private boolean ignoreGesture;
    private boolean gestureHandled;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        backgroundView = new ImageView(context);
        backgroundView.setId(R.id.iv_background);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        leftScroll = createPanel(context, R.id.sv_left_menu, leftLayout,
                Gravity.START | Gravity.CENTER_VERTICAL);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightScroll = createPanel(context, R.id.sv_right_menu, rightLayout,
                Gravity.END | Gravity.CENTER_VERTICAL);

        // Hidden until the menu opens; the content covers them while it is closed.
        setPanelsAlpha(0f);
    }

    private ScrollView createPanel(Context context, int id, LinearLayout items, int gravity) {
        ScrollView panel = new ScrollView(context);
        panel.setId(id);
        panel.setVerticalScrollBarEnabled(false);
        panel.addView(items, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                gravity));
        return panel;
    }

    private void setPanelsAlpha(float alpha) {
        backgroundView.setAlpha(alpha);
        leftScroll.setAlpha(alpha);
        rightScroll.setAlpha(alpha);
    }

    /**
     * Moves the activity's window content into this view and puts this view in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View content = decorView.getChildAt(0);
        if (content == null || content == this) {
            return;
        }
        decorView.removeViewAt(0);
        if (content.getBackground() == null && decorView.getBackground() != null
                && decorView.getBackground().getConstantState() != null) {
            // The window background stays on the decor view, under the menu: the content takes
            // its own copy so it still hides the menu while closed.
            content.setBackground(decorView.getBackground().getConstantState().newDrawable());
        }
        contentView = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decorView.addView(this, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * The scale of the content while the menu is open (1 = full size).
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * Swipes towards this direction no longer open its panel; openMenu still does.
     */
    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirections.add(direction);
    }

    /**
     * Replaces the items of the panel for the direction (0 left, 1 right).
     */
    public void setMenuItems(List<? extends MenuChildView> items, int direction) {
        List<MenuChildView> target = direction == DIRECTION_RIGHT ? rightItems : leftItems;
        LinearLayout layout = direction == DIRECTION_RIGHT ? rightLayout : leftLayout;
        target.clear();
        layout.removeAllViews();
        if (items == null) {
            return;
        }
        for (MenuChildView item : items) {
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            target.add(item);
            layout.addView(item);
        }
    }

    public List<MenuChildView> getMenuItems(int direction) {
        return direction == DIRECTION_RIGHT ? rightItems : leftItems;
    }

    /**
     * Touches that start on an ignored view never open or close the menu by swiping.
     */
    public void addIgnoredView(View view) {
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    /**
     * Whether the menu is open.
     */
    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        if (contentView == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // A pivot beyond the opposite edge moves the scaled content away from the opened panel.
        contentView.setPivotX(direction == DIRECTION_RIGHT ? width * -0.5f : width * 1.5f);
        contentView.setPivotY(height * 0.5f);
        contentView.animate().cancel();
        contentView.animate().scaleX(scaleValue).scaleY(scaleValue)
                .setDuration(ANIMATION_DURATION).start();

        ScrollView panel = direction == DIRECTION_RIGHT ? rightScroll : leftScroll;
        ScrollView other = direction == DIRECTION_RIGHT ? leftScroll : rightScroll;
        backgroundView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        panel.setVisibility(VISIBLE);
        panel.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        // The other panel is not shown, so it takes no touch either.
        other.setAlpha(0f);
        other.setVisibility(INVISIBLE);

        boolean wasOpened = opened;
        opened = true;
        if (!wasOpened && menuListener != null) {
            menuListener.onMenuOpen();
        }
    }

    public void closeMenu() {
        if (contentView != null) {
            contentView.animate().cancel();
            contentView.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION).start();
        }
        backgroundView.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
        leftScroll.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
        rightScroll.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();

        boolean wasOpened = opened;
        opened = false;
        if (wasOpened && menuListener != null) {
            menuListener.onMenuClose();
        }
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        int[] location = new int[2];
        for (View view : ignoredViews) {
            if (!view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(location);
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (x >= location[0] && x < location[0] + view.getWidth()
                    && y >= location[1] && y < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private boolean isInContent(MotionEvent ev) {
        if (contentView == null) {
            return false;
        }
        float left = contentView.getPivotX() + (contentView.getLeft() - contentView.getPivotX())
                * contentView.getScaleX();
        float right = contentView.getPivotX() + (contentView.getRight() - contentView.getPivotX())
                * contentView.getScaleX();
        float top = contentView.getPivotY() + (contentView.getTop() - contentView.getPivotY())
                * contentView.getScaleY();
        float bottom = contentView.getPivotY()
                + (contentView.getBottom() - contentView.getPivotY()) * contentView.getScaleY();
        return ev.getX() >= left && ev.getX() <= right && ev.getY() >= top && ev.getY() <= bottom;
    }

    /**
     * Horizontal swipes open the panel on the side they come from, or close an open menu; a tap
     * on the shrunk content closes it. While the menu is open the content gets no touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                ignoreGesture = isInIgnoredView(ev);
                gestureHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignoreGesture || gestureHandled) {
                    break;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy) * 2) {
                    if (opened) {
                        closeMenu();
                        gestureHandled = true;
                    } else {
                        int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                        if (!disabledSwipeDirections.contains(direction)) {
                            openMenu(direction);
                            gestureHandled = true;
                        }
                    }
                    if (gestureHandled) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!gestureHandled && opened && isInContent(ev)
                        && Math.abs(ev.getRawX() - downX) <= touchSlop
                        && Math.abs(ev.getRawY() - downY) <= touchSlop) {
                    closeMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        if (gestureHandled) {
            return true;
        }
        if (opened && isInContent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
