package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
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
        signIn.findViewById(R.id.ralsavia_sign_in_button).performClick();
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
        logIn(signIn, email, password);
        RecyclerView apps = signIn.findViewById(R.id.fragment_app_list_view);
        runUntil(() -> apps.getChildCount() > 0, 20);
        apps.getChildAt(0).performClick();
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

    /** Taps the first visible view that shows the text, as a user would. */
    static void tap(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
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
}
