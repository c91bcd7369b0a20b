package com.ralsavia.paperlitsp;

import static org.hamcrest.CoreMatchers.equalTo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import slidingmenu.SlidingMenu;
import stubs.backend.StubBackend;

/**
 * The walk by touch from the first screen on a phone of 360 by 740 dp, drawn with native graphics: the
 * sign-in, the app list, the home's welcome page, onboarding, newsstand, tabs and selection bar, and the
 * screens and dialogs of the side menu's rows. On each screen every control and text shown has a size, lies
 * on the screen (or in a list or pager that scrolls to it), stands out from its background and shows a word
 * or a picture; the walk's taps go through the window (StartDriver.tap), so a control that another view or
 * window covers fails too. Each screen is saved as target/screens/NAME-WINDOW.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    private static StubBackend backend;

    @Rule
    public ErrorCollector errors = new ErrorCollector();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT, Paths.get("stubs/backend-data"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void eachScreenReachedByTouchShowsItsControlsOnAPhone() throws Exception {
        try {
            walk();
        } catch (AssertionError tapNotReached) { // reported with the faults of the screens before
            errors.addError(tapNotReached);
        }
    }

    private void walk() throws Exception {
        String[] signInScreens = {"sign-in", "app-list"};
        int[] step = {0};
        StartDriver.onScreen = activity -> check(activity, signInScreens[step[0]++]);
        FragmentActivity home = (FragmentActivity) StartDriver.startToHome("reader@example.com", "secret1");
        StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment") != null, 10);
        check(home, "welcome");
        StartDriver.back(home);
        StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("OnboardingFragment.Fragment") != null, 10);
        check(home, "onboarding");
        StartDriver.tap(home, "Start reading");
        check(home, "newsstand");
        StartDriver.tap(home, "Energy Review");
        StartDriver.runUntil(() -> texts(home.findViewById(R.id.fragment_issue_list_view)).contains("Winter 2024"), 10);
        check(home, "selection");
        StartDriver.tap(home.findViewById(R.id.btn_next_selection));
        StartDriver.tap(home, "Home");
        check(home, "home-tab");
        StartDriver.tap(home, "Newsstand");

        // each row of the side menu, then the account menu's rows; a dialog closes by Back, a screen by the menu's Newsstand
        for (String row : new String[] {"Archive", "My issues", "Bookmarks", "Magazine", "Settings", "Contact us", "Credits",
                "Account", "Subscriptions", "Redeem coupon"}) {
            List<Fragment> before = new ArrayList<>(home.getSupportFragmentManager().getFragments());
            if (row.equals("Subscriptions") || row.equals("Redeem coupon")) {
                StartDriver.tap(home, row);
            } else {
                tapRow(home, row);
            }
            check(home, row.replace(' ', '-').toLowerCase());
            if (row.equals("Bookmarks")) { // Edit shows Select all and the delete button
                StartDriver.tap(home, "Edit");
                check(home, "bookmarks-edit");
                StartDriver.tap(home, "Cancel");
            }
            boolean dialog = false;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && !before.contains(f) && ((DialogFragment) f).getDialog() != null) {
                    StartDriver.back(home);
                    dialog = true;
                }
            }
            if (!dialog && !row.equals("Account")) {
                tapRow(home, "Newsstand");
            }
            StartDriver.run(1);
        }
    }

    /** Opens the side menu by the menu button of the toolbar on top, then taps the row that shows the text. */
    private static void tapRow(Activity home, String text) {
        View left = home.findViewById(R.id.sv_left_menu);
        for (int id : new int[] {R.id.native_home_activity_toolbar_cydenex_level, R.id.native_home_activity_toolbar_first_level,
                R.id.native_home_activity_toolbar_second_level}) {
            Toolbar toolbar = home.findViewById(id);
            for (int i = 0; !((SlidingMenu) left.getParent()).isOpened() && StartDriver.onTop(toolbar) && i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    StartDriver.tap(toolbar.getChildAt(i));
                    StartDriver.runUntil(() -> ((SlidingMenu) left.getParent()).isOpened(), 3);
                }
            }
        }
        if (!((SlidingMenu) left.getParent()).isOpened()) { // a screen that covers the toolbars: the menu opens by a swipe
            StartDriver.swipe(home, 60, 400, 300, 400);
        }
        ArrayList<View> views = new ArrayList<>();
        left.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !text.contentEquals(((TextView) view).getText()));
        if (views.isEmpty()) {
            throw new AssertionError("no menu row shows " + text);
        }
        StartDriver.tap(views.get(0));
    }

    /** Checks and saves each window of the activity, once what it started has answered. */
    private void check(Activity activity, String screen) {
        StartDriver.run(2);
        List<View> windows = StartDriver.windows(activity);
        for (int k = 0; k < windows.size(); k++) {
            View root = windows.get(k);
            check(root, root, false, false, screen + "-" + k);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target/screens").mkdirs();
            try (OutputStream out = new FileOutputStream("target/screens/" + screen + "-" + k + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A shown control (a view with a click listener, a field) or text: its size, place, colour and word or picture. */
    private void check(View root, View view, boolean scrolls, boolean aside, String screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        // a price button's word is the store's price, which the Play client here never gives
        boolean button = (view instanceof android.widget.Button || view instanceof ImageButton || view instanceof EditText)
                && !(view instanceof com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView);
        if (text || button || view.hasOnClickListeners()) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String name = screen + " " + name(view) + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
            errors.checkThat(name + " has a size", view.getWidth() > 0 && view.getHeight() > 0, equalTo(true));
            errors.checkThat(name + " lies on the screen", scrolls || at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight(), equalTo(true));
            errors.checkThat(name + " shows a word or a picture", !button || shows(view), equalTo(true));
            android.graphics.Rect seen = new android.graphics.Rect(); // the part that the lists and pagers around it leave in sight
            View over = aside || !view.getGlobalVisibleRect(seen) ? null : StartDriver.viewAt(root, seen.exactCenterX(), seen.exactCenterY());
            errors.checkThat(name + " lies under " + (over == null ? null : name(over)), over == null || !drawnOver(over, view), equalTo(true));
            if (text && view.getWidth() > 0 && view.getHeight() > 0) {
                int color = ((TextView) view).getCurrentTextColor();
                int background = background(view);
                float lighter = Math.max(Color.luminance(color), Color.luminance(background));
                float darker = Math.min(Color.luminance(color), Color.luminance(background));
                errors.checkThat(name + String.format(" in #%06X stands out from its background #%06X", color & 0xFFFFFF,
                        background & 0xFFFFFF), (lighter + 0.05f) / (darker + 0.05f) >= 3, equalTo(true)); // WCAG's least contrast
            }
        }
        boolean inner = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof NestedScrollView
                || view instanceof RecyclerView || view instanceof ViewPager || view instanceof AbsListView;
        boolean open = aside || view instanceof SlidingMenu && ((SlidingMenu) view).isOpened(); // the open menu moves the screen aside
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            check(root, ((ViewGroup) view).getChildAt(i), inner || open, open, screen);
        }
    }

    /**
     * Whether the other view is a text or control drawn over the view with nothing opaque between: the two collide
     * (a screen that code lays over another has a background of its own, and a finger or an eye sees only that screen).
     */
    private static boolean drawnOver(View other, View view) {
        if (other == view || !(other instanceof TextView && ((TextView) other).getText().length() > 0 || other.hasOnClickListeners())) {
            return false;
        }
        java.util.Set<View> under = new java.util.HashSet<>();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            under.add(v);
        }
        for (View v = other; !under.contains(v); v = (View) v.getParent()) {
            if (v.getBackground() != null && v != other || v.getParent() == view) { // a cover of its own, or inside the view
                return false;
            }
        }
        return !under.contains(other);
    }

    /** Whether a button or field shows a word (its text or hint) or a picture (its image, a drawable beside its text, a plain shape). */
    private static boolean shows(View view) {
        if (view instanceof android.widget.Switch || view.getBackground() instanceof android.graphics.drawable.ColorDrawable
                || view.getBackground() instanceof android.graphics.drawable.GradientDrawable) {
            return true;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        TextView text = (TextView) view;
        return text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0
                || java.util.Arrays.stream(text.getCompoundDrawables()).anyMatch(java.util.Objects::nonNull);
    }

    /** The colour most of the view shows as drawn over what lies under it: the background its text stands on. */
    private static int background(View view) {
        int under = Color.WHITE; // the window's
        for (View v = (View) view.getParent(); v != null && under == Color.WHITE; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof android.graphics.drawable.ColorDrawable
                    && Color.alpha(((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor()) == 255) {
                under = ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(under);
        view.draw(new Canvas(bitmap));
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                counts.merge(bitmap.getPixel(x, y), 1, Integer::sum);
            }
        }
        return java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
    }

    private static String name(View view) {
        String id = "";
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException generated) {
            id = String.valueOf(view.getId());
        }
        return view.getClass().getSimpleName() + " " + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        StartDriver.collectTexts(view, out);
        return out;
    }
}
