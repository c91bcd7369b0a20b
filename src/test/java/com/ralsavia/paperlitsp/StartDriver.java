package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AuthToken;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.tecnichenuove.elettro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part in the start, which Robolectric leaves to the caller: it starts the
 * launcher, creates the activities and services the app asks for, binds the services the app
 * binds, and enters what a user types. The app runs its own code throughout.
 */
final class StartDriver {

    private StartDriver() {
    }

    /** Sees each screen that startToHome passes through (the sign-in, the app list), as it shows. */
    static java.util.function.Consumer<Activity> onScreen = activity -> { };

    /** Runs the main looper for the given seconds while the app's worker threads and servers answer. */
    static void run(int seconds) {
        runUntil(() -> false, seconds);
    }

    /** Runs the main looper until the condition holds, for at most the given seconds; answers whether it held. */
    static boolean runUntil(java.util.function.BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 2 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            startRequestedServices();
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * A new process starts without the session token cache (app.catalog.AuthToken) that an
     * earlier test in this JVM left behind.
     */
    private static void newProcess() throws ReflectiveOperationException {
        AuthToken cache = AuthToken.getInstance(RuntimeEnvironment.getApplication());
        set(cache, "context", RuntimeEnvironment.getApplication());
        set(cache, "expirationToken", 0L);
        cache.saveAuthToken("");
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The launcher's splash, which hands on to the previewer's sign-in. */
    static Activity startSignIn() throws ReflectiveOperationException {
        newProcess();
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        run(3);
        Intent signIn = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SPSignInActivity.class, signIn).setup().get();
    }

    /** Logs in on the sign-in screen as a user would. */
    static void logIn(Activity signIn, String email, String password) {
        ((TextView) signIn.findViewById(R.id.login_layout_edittext_email)).setText(email);
        ((TextView) signIn.findViewById(R.id.login_layout_edittext_psw)).setText(password);
        tap(signIn.findViewById(R.id.ralsavia_sign_in_button));
        run(3);
    }

    /** From the launcher to the home: sign in, pick the first app, return to the splash. */
    static Activity startToHome(String email, String password) throws ReflectiveOperationException {
        newProcess();
        bindServices();
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        run(3);
        Intent signInIntent = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity signIn = Robolectric.buildActivity(SPSignInActivity.class, signInIntent).setup().get();
        run(1);
        onScreen.accept(signIn);
        logIn(signIn, email, password);
        RecyclerView apps = signIn.findViewById(R.id.fragment_app_list_view);
        runUntil(() -> apps.getChildCount() > 0, 20);
        onScreen.accept(signIn);
        tap(apps.getChildAt(0));
        run(1);
        Shadows.shadowOf(splash).receiveResult(signInIntent, Shadows.shadowOf(signIn).getResultCode(),
                Shadows.shadowOf(signIn).getResultIntent());
        Intent[] next = new Intent[1];
        runUntil(() -> {
            for (Intent started; next[0] == null && (started = Shadows.shadowOf(splash).getNextStartedActivity()) != null; ) {
                if (!started.getComponent().getClassName().equals(SPSignInActivity.class.getName())) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        }, 40);
        Activity home = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        run(5);
        return home;
    }

    /** Taps the first view that shows the text on top in the activity's windows, the top one first, as a user would. */
    static void tap(Activity activity, String text) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // windows closing go first
        ArrayList<View> views = new ArrayList<>();
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0 && views.isEmpty(); i--) {
            windows.get(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        }
        if (views.isEmpty()) {
            throw new AssertionError("no view shows " + text);
        }
        tap(views.stream().filter(StartDriver::onTop).findFirst().orElse(views.get(0))); // the one a user sees, else the first
    }

    /**
     * Taps the view as a finger does: a touch sent through the window on top at the view's centre.
     * Fails when the view has no size, lies in a window that another covers, or another view takes the touch.
     */
    static void tap(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = view.getRootView();
        View content = root.findViewById(android.R.id.content); // a view inflated with the application's context names no activity
        List<View> windows = windows(activityOf(view) != null ? activityOf(view) : activityOf(content != null ? content : root));
        if (windows.isEmpty() || windows.get(windows.size() - 1) != root) {
            throw new AssertionError(view + " lies in a window under " + (windows.isEmpty() ? null : windows.get(windows.size() - 1)));
        }
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(view + " is not shown or has no size: " + view.getWidth() + "x" + view.getHeight());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        View taker = touchTarget(root);
        if (taker != view && (taker == root || !isAncestor(taker, view)) && !isAncestor(view, taker)) { // the root: nothing took it
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_CANCEL, x, y, 0));
            throw new AssertionError("a tap on " + view + " is taken by " + taker);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Runs the main looper's tasks that are due, as idle() does, but at most 1000: an animation that
     * posts itself until its scroller ends would run for ever while the paused clock stands still.
     */
    private static void settle() {
        for (int k = 0; k < 1000 && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); k++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * A finger's swipe through the activity's window at screen coordinates: down at the first point,
     * five moves to the second, up there, then a second of frames as a display draws them. Fails when
     * another window (dialog, popup) covers the activity's.
     */
    static void swipe(Activity activity, float fromX, float fromY, float toX, float toY) {
        View root = activity.getWindow().getDecorView();
        List<View> windows = windows(activity);
        if (windows.isEmpty() || windows.get(windows.size() - 1) != root) {
            throw new AssertionError("the window of " + activity + " lies under " + (windows.isEmpty() ? null : windows.get(windows.size() - 1)));
        }
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int k = 1; k <= 5 && (fromX != toX || fromY != toY); k++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + k * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * k / 5, fromY + (toY - fromY) * k / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        // a page animation posts itself until its scroller ends: each frame the clock moves on 16 ms, the
        // views scroll (computeScroll, which drawing calls) and the looper runs what is due
        for (int frame = 0; frame < 60 && (fromX != toX || fromY != toY); frame++) {
            android.os.SystemClock.sleep(16);
            computeScroll(root);
            for (int k = 0; k < 20 && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); k++) {
                Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A finger's tap through the activity's window at screen coordinates, then the main looper runs what is due. */
    static void tap(Activity activity, float x, float y) {
        swipe(activity, x, y, x, y);
        settle();
    }

    /** Presses Back as a user does: the key goes to the activity's window on top. */
    static void back(Activity activity) {
        List<View> windows = windows(activity);
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view that took the last touch down: the end of the chain of touch targets from the window's root, or from
     * the first view inside that keeps one when the activity hands the touch to an inner view itself (the home's side menu).
     */
    static View touchTarget(View root) {
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View view = root;
            for (java.util.ArrayDeque<View> inner = new java.util.ArrayDeque<>(List.of(root)); root instanceof ViewGroup && !inner.isEmpty() && first.get(view) == null; ) {
                View next = inner.poll();
                for (int i = 0; next instanceof ViewGroup && i < ((ViewGroup) next).getChildCount(); i++) {
                    inner.add(((ViewGroup) next).getChildAt(i));
                }
                view = next instanceof ViewGroup && first.get(next) != null ? next : root;
            }
            for (Object target; view instanceof ViewGroup && (target = first.get(view)) != null; ) {
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                view = (View) child.get(target);
            }
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The view a finger at (x, y) of the window sees on top: the last shown child holding the point, down to a leaf.
     * A visible match_parent WebView fills its parent, as on a device (Robolectric gives it no size).
     */
    static View viewAt(View view, float x, float y) {
        View box = view instanceof android.webkit.WebView && view.getLayoutParams() != null
                && view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT && view.getParent() instanceof View
                ? (View) view.getParent() : view;
        int[] at = new int[2];
        box.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + box.getWidth() || y >= at[1] + box.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = viewAt(((ViewGroup) view).getChildAt(i), x, y);
            if (hit != null) {
                return hit;
            }
        }
        // an empty stretch of a group shows what lies under it, unless the group draws or takes touches (a toolbar takes them all)
        return view instanceof ViewGroup && view.getBackground() == null && !view.isClickable() && !(view instanceof android.webkit.WebView)
                && !(view instanceof androidx.appcompat.widget.Toolbar) ? null : view;
    }

    /** Whether a finger at the view's centre sees the view on top in its window: the hit is the view, inside it, or what holds it. */
    static boolean onTop(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View hit = viewAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        return view.isShown() && (hit == view || hit != null && (isAncestor(view, hit) || isAncestor(hit, view)));
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The shown windows' root views of the activity (its own, its dialogs' and popups'), bottom to top. */
    static List<View> windows(Activity activity) {
        List<View> out = new ArrayList<>();
        try {
            Object global = android.view.WindowManagerGlobal.getInstance();
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object root : new ArrayList<>((List<?>) views.get(global))) {
                View view = (View) root;
                if (view.getVisibility() == View.VISIBLE && view == activity.getWindow().getDecorView()) {
                    out.add(0, view); // the activity's own window lies under its dialogs and popups, whenever they were added
                } else if (view.getVisibility() == View.VISIBLE && activityOf(view) == activity) {
                    out.add(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static Activity activityOf(View view) {
        android.content.Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The texts of the visible views, in screen order. */
    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The services the home binds get their binders from real instances, as the system would. */
    private static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : List.of(BillingSPService.class, FirebaseDatabaseService.class)) {
            ComponentName name = new ComponentName(app, type);
            Intent intent = new Intent().setComponent(name);
            Service service = Robolectric.buildService(type, intent).create().get();
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }
    }

    /** Starts each service the app asked for with startService. */
    private static void startRequestedServices() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Delivers a link to the running activity, as Android does with a VIEW intent for the task's top activity. */
    static void deliver(Activity activity, String link) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(activity, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)));
    }

    /** A swipe as swipe(activity, ...) makes, through the window on top of the activity (a dialog's), at that window's coordinates. */
    static void swipeOnTop(Activity activity, float fromX, float fromY, float toX, float toY) {
        List<View> windows = windows(activity);
        View root = windows.get(windows.size() - 1);
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int k = 1; k <= 5; k++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + k * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * k / 5, fromY + (toY - fromY) * k / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        for (int frame = 0; frame < 60; frame++) {
            android.os.SystemClock.sleep(16);
            computeScroll(root);
            for (int k = 0; k < 20 && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); k++) {
                Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }
}
