package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.StubBackend;

/**
 * The start: the manifest's application builds its component graph, the launcher splash hands on
 * to the previewer's sign-in, the chosen app's live configuration arrives and the home shows the
 * newsstand that the stub server serves (stubs/backend-data).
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
    public void launcherReachesHomeShowingTheServersNewsstand() throws Exception {
        assertEquals(SPApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity home = StartDriver.startToHome("reader@example.com", "secret1");
        assertTrue(home instanceof PPNativeHomeActivity);
        List<String> texts = new ArrayList<>();
        StartDriver.collectTexts(home.getWindow().getDecorView(), texts);
        // publications.json: the selection bar lists the publications; issues.json: the first
        // publication's published issues, newest first
        assertTrue(texts.toString(), texts.containsAll(List.of("Circuit Monthly", "Energy Review", "Home Systems")));
        assertTrue(texts.toString(), texts.containsAll(List.of("February 2024", "January 2024")));
        assertTrue(texts.toString(), texts.indexOf("February 2024") < texts.indexOf("January 2024"));
        assertFalse(texts.toString(), texts.contains("March 2024"));
        // ralsavia://opennewsstand, run at the start, leaves the newsstand on top (no web home over it),
        // under the newsstand's own toolbar only, once Back closed the server's welcome page (modals.json)
        StartDriver.back(home);
        View bar = home.findViewById(R.id.items_selection_bar);
        View toolbar = home.findViewById(R.id.native_home_activity_toolbar_cydenex_level);
        assertTrue(StartDriver.runUntil(() -> StartDriver.onTop(bar) && StartDriver.onTop(toolbar), 10));
        assertFalse(home.findViewById(R.id.native_home_activity_toolbar_first_level).isShown());
        assertFalse(home.findViewById(R.id.native_home_activity_toolbar_second_level).isShown());
    }

    @Test
    public void signInWithTheServerDownShowsTheErrorAndStays() throws Exception {
        backend.stop();
        try {
            Activity signIn = StartDriver.startSignIn();
            StartDriver.logIn(signIn, "reader@example.com", "secret1");
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertNotNull(signIn.findViewById(R.id.login_layout_edittext_email));
            assertFalse(signIn.isFinishing());
        } finally {
            backend = StubBackend.start(StubBackend.DEFAULT_PORT, Paths.get("stubs/backend-data"));
        }
    }
}
