package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;

import stubs.backend.StubBackend;

/**
 * The start: the manifest's application builds its component graph and the launcher splash hands
 * on. The configuration assets run the app as an app previewer, so the splash asks for the
 * previewer's sign-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT, Paths.get("stubs/backend-data"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void splashHandsOverToPreviewerSignIn() {
        assertEquals(SPApplication.class, RuntimeEnvironment.getApplication().getClass());
        ActivityController<SPSplashScreenActivity> splash =
                Robolectric.buildActivity(SPSplashScreenActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SPSignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
