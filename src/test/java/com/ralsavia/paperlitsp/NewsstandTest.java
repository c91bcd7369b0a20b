package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.StubBackend;

/**
 * The newsstand screens, reached from the home as a user reaches them, on the stub server's data
 * (stubs/backend-data: publications.json, issues.json). The app is started once: each job below
 * goes on from the screen the previous one left.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsstandTest {

    private static StubBackend backend;
    private Activity home;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT, Paths.get("stubs/backend-data"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        StartDriver.collectTexts(view, texts);
        return texts;
    }

    private List<String> details() {
        return texts(home.findViewById(R.id.details_view));
    }

    @Test
    public void newsstandJobsFromTheHome() throws Exception {
        home = StartDriver.startToHome("reader@example.com", "secret1");
        switchingPublicationShowsItsIssues();
        detailsShowNameCaptionAndTheRightButton();
    }

    /** Energy Review's published issues replace Circuit Monthly's, newest first. */
    private void switchingPublicationShowsItsIssues() {
        StartDriver.tap(home, "Energy Review");
        assertTrue(StartDriver.runUntil(() -> texts(home.getWindow().getDecorView()).contains("Winter 2024"), 40));
        List<String> texts = texts(home.findViewById(R.id.fragment_issue_list_view));
        assertTrue(texts.toString(), texts.indexOf("Spring 2024") < texts.indexOf("Winter 2024"));
        assertFalse(texts.toString(), texts.contains("January 2024") || texts.contains("February 2024"));
    }

    /** The detail pane shows the selected issue; a for-sale one offers Buy, which opens the paywall, a free one Download. */
    private void detailsShowNameCaptionAndTheRightButton() {
        assertEquals(List.of("Energy Review", "Spring 2024", "Batteries"), details().subList(0, 3));
        assertTrue(details().contains("Buy") && !details().contains("Download"));
        home.findViewById(R.id.fragment_issue_details_issue_action_button).performClick();
        FragmentActivity activity = (FragmentActivity) home;
        assertTrue(StartDriver.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG") instanceof PaywallDialogFragment, 10));
        ((PaywallDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG")).dismiss();
        StartDriver.tap(home, "Home Systems");
        assertTrue(details().toString(), StartDriver.runUntil(() -> details().contains("Download"), 40));
        assertEquals(List.of("Home Systems", "Autumn 2023", "Smart homes"), details().subList(0, 3));
        assertFalse(details().contains("Buy"));
    }
}
