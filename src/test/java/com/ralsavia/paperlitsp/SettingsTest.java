package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsavia.paperlitsp.presentation.view.fragment.ContactUsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.SettingsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathDialog;
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;
import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.tecnichenuove.elettro.R;

import app.tracking.AnalyticsService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import stubs.backend.StubBackend;

/**
 * Settings and support from the home: settings, contact us, credits and the rating flow, media
 * links, analytics and the app's receivers. The app starts once; each job runs in that start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
    public void settingsAndSupportJobsRunFromTheHome() throws Exception {
        FragmentActivity home = (FragmentActivity) StartDriver.startToHome("reader@example.com", "secret1");
        closeTheFirstLaunchScreens(home);
        settingsStoreThePushSwitch(home);
        contactUsRefusesAnEmptySubjectAndSendsAFullForm(home);
        creditsShowTheVersionAndOpenTheirLinks(home);
        ratingSendsFeedbackOnTheNextSession(home);
        mediaLinksOpenTheirScreens(home);
        pageViewsIssuesAndEventsReachTheAnalyticsProviders(home);
        goingOfflineAndOnlineReachesTheHome(home);
        anUpgradeWaitsForTheNextHome(home);
    }

    /** The startup modal's page sends the dismiss command, which closes the modal and the onboarding under it. */
    private void closeTheFirstLaunchScreens(FragmentActivity home) {
        assertTrue(StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("OnboardingFragment.Fragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment") != null, 10));
        StartDriver.deliver(home, "ralsavia://dismiss");
        assertTrue(StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment") == null
                && home.getSupportFragmentManager().findFragmentByTag("OnboardingFragment.Fragment") == null, 10));
    }

    private void settingsStoreThePushSwitch(FragmentActivity home) {
        SettingsFragment settings = open(home, "ralsavia://opensettings", SettingsFragment.class);
        CompoundButton push = settings.getView().findViewById(R.id.switch_push);
        assertTrue(push.isChecked());
        StartDriver.tap(push);
        assertEquals(false, home.getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE)
                .getBoolean("settings.preferences.push.enabled", true));
        StartDriver.tap(settings.getView().findViewById(R.id.close));
        assertTrue(StartDriver.runUntil(() -> shown(home, SettingsFragment.class) == null, 5));
    }

    private void contactUsRefusesAnEmptySubjectAndSendsAFullForm(FragmentActivity home) {
        ContactUsDialogFragment contact = open(home, "ralsavia://opencontactus", ContactUsDialogFragment.class);
        type(contact, R.id.fragment_contact_us_et_email, "reader@example.com");
        type(contact, R.id.fragment_contact_us_et_name, "Ada Reader");
        type(contact, R.id.fragment_contact_us_et_body, "The March issue does not open.");
        StartDriver.tap(contact.getView().findViewById(R.id.privacy_policy_checkbox));
        StartDriver.tap(contact.getView().findViewById(R.id.fragment_contact_us_submit));
        StartDriver.run(1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(home.getString(R.string.sp_subject)));
        assertEquals(0, backend.received("contact").size());

        type(contact, R.id.fragment_contact_us_et_subject, "Download");
        StartDriver.tap(contact.getView().findViewById(R.id.fragment_contact_us_submit));
        assertTrue(StartDriver.runUntil(() -> backend.received("contact").size() == 1, 10));
        Map<?, ?> sent = (Map<?, ?>) backend.received("contact").get(0);
        assertEquals("Download", sent.get("subject"));
        assertEquals("reader@example.com", sent.get("from"));
    }

    /** The privacy link (support.privacyPolicyUrl of the configuration) opens its page in the home's web dialog. */
    private void creditsShowTheVersionAndOpenTheirLinks(FragmentActivity home) {
        CreditsDialogFragment credits = open(home, "ralsavia://opencredits", CreditsDialogFragment.class);
        StartDriver.run(1);
        assertEquals(home.getString(R.string.sp_app_version, "1.0 - 1"), ((TextView) credits.getView().findViewById(R.id.fragment_credits_text_version))
                .getText().toString());
        StartDriver.tap(home, home.getString(R.string.sp_read_privacy_policy));
        assertTrue(StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment") != null, 5));
        DialogFragment web = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment");
        assertEquals(backend.baseUrl() + "/static/privacy.html", Shadows.shadowOf((WebView) web.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        assertNull(shown(home, CreditsDialogFragment.class));
        StartDriver.back(home);
        assertTrue(StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment") == null, 5));
    }

    /** numberOfSessionsBeforeFeedback is 1: the home's next session asks for a rating. */
    private void ratingSendsFeedbackOnTheNextSession(FragmentActivity home) {
        FragmentActivity again = Robolectric.buildActivity(PPNativeHomeActivity.class, home.getIntent()).setup().get();
        assertTrue(StartDriver.runUntil(() -> shown(again, ValmeVoDialog.class) != null, 10));
        StartDriver.tap(shown(again, ValmeVoDialog.class).getView().findViewById(R.id.badTextview));
        assertTrue(StartDriver.runUntil(() -> shown(again, ValmeVoBadPathDialog.class) != null, 5));
        ValmeVoBadPathDialog feedback = shown(again, ValmeVoBadPathDialog.class);
        StartDriver.tap(feedback.getView().findViewById(R.id.sendButton));
        assertEquals(again.getString(R.string.sp_field_required),
                ((TextView) feedback.getView().findViewById(R.id.editText)).getError().toString());
        type(feedback, R.id.editText, "Pages load slowly.");
        StartDriver.tap(feedback.getView().findViewById(R.id.sendButton));
        assertTrue(StartDriver.runUntil(() -> backend.received("feedback").size() == 1, 10));
        assertEquals("Pages load slowly.", ((Map<?, ?>) backend.received("feedback").get(0)).get("message"));
    }

    /** An mp3 opens the audio player, a gallery page and a gallery id (fetched from the stub) the gallery. */
    private void mediaLinksOpenTheirScreens(FragmentActivity home) {
        String base = "http://127.0.0.1:" + StubBackend.DEFAULT_PORT;
        Intent audio = started(home, base + "/static/interview.mp3");
        assertEquals(PPAudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(base + "/static/interview.mp3", audio.getDataString());
        Intent page = started(home, base + "/static/gallery2.php?url=" + base + "/static/gallery-g1.html");
        assertEquals(PPGalleryActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "/static/gallery-g1.html", page.getDataString());
        Intent byId = started(home, base + "/static/gallery.html?galleryId=g1");
        assertEquals(PPGalleryActivity.class.getName(), byId.getComponent().getClassName());
        assertEquals(base + "/static/gallery-g1.html", byId.getDataString());
    }

    /**
     * The credits page view, an issue opened from the home and a trackevent command go through
     * the app's analytics dispatcher to its providers' trackers.
     */
    private void pageViewsIssuesAndEventsReachTheAnalyticsProviders(FragmentActivity home) {
        AnalyticsService service = AnalyticsService.getInstance(home);
        List<Map<?, ?>> hits = new java.util.ArrayList<>();
        java.util.function.Predicate<Map<?, ?>> reader = hit -> "stub-tracker".equals(hit.get("&tid")) && "reader".equals(hit.get("&cd"));
        StartDriver.tap(home, "Download");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://trackevent?eventName=shareTapped&issueId=2024-01")));
        assertTrue(StartDriver.runUntil(() -> {
            for (Object hit : service.takePendingHits()) {
                hits.add((Map<?, ?>) hit);
            }
            return hits.stream().anyMatch(reader) && hits.stream().anyMatch(hit -> "shareTapped".equals(hit.get("&en")));
        }, 20));
        assertTrue(hits.stream().anyMatch(hit -> "stub-tracker".equals(hit.get("&tid")) && "credits".equals(hit.get("&cd"))
                && "screenview".equals(hit.get("&t"))));
        assertTrue(hits.stream().anyMatch(hit -> "shareTapped".equals(hit.get("&en")) && "2024-01".equals(hit.get("&cd1"))));
    }

    /** Offline, the home shows the offline prompt; back online, the system's broadcast reaches the home's listener. */
    private void goingOfflineAndOnlineReachesTheHome(FragmentActivity home) {
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Intent> heard = new java.util.ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("PPNativeHomeActivity.appwentonline"));
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("OfflineDialog") != null, 5));
        assertEquals(0, heard.size());

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(StartDriver.runUntil(() -> !heard.isEmpty(), 5));
    }

    /**
     * The package is replaced while no home runs (the loaders are gone, as in a new process):
     * the upgrade from 0.9 stays on record until the next home's loader hears of it. (The
     * previewer runs with platform billing, so its loader then has no archive to update.)
     */
    private void anUpgradeWaitsForTheNextHome(FragmentActivity home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        SharedPreferences versions = home.getSharedPreferences("AppVersionManager.preferences", Context.MODE_PRIVATE);
        versions.edit().putString("lastVersion", "0.9").commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        StartDriver.run(1);
        assertEquals("0.9", versions.getString("lastVersion", null));
        Robolectric.buildActivity(PPNativeHomeActivity.class, home.getIntent()).setup();
        assertTrue(StartDriver.runUntil(() -> "1.0".equals(versions.getString("lastVersion", null)), 15));
    }

    /** The activity that an openlink command for the url starts. */
    private static Intent started(FragmentActivity home, String url) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://openlink?url=" + Uri.encode(url))));
        assertTrue(url, StartDriver.runUntil(() -> app.peekNextStartedActivity() != null, 10));
        return app.getNextStartedActivity();
    }

    /** Delivers a deep link to the home, as the system does, and waits for the screen it opens. */
    private static <T extends Fragment> T open(FragmentActivity home, String link, Class<T> type) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(link, StartDriver.runUntil(() -> shown(home, type) != null, 10));
        return shown(home, type);
    }

    private static <T extends Fragment> T shown(FragmentActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Types the text into the field as a keyboard does: key events through its window to the focused field. */
    private static void type(Fragment fragment, int id, String text) {
        View field = fragment.getView().findViewById(id);
        field.requestFocus();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.getRootView().dispatchKeyEvent(key);
        }
    }
}
