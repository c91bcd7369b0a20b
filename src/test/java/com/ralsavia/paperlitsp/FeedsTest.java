package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.StubBackend;

/**
 * Feeds, magazine and web screens, each reached from the home through the command that routes to
 * it (a ralsavia:// link delivered to the home), on the stub's data (stubs/backend-data/feeds.json,
 * modals.json) and the configuration assets. The app is started once: every job runs in that one
 * start, and the "next start" of the startup modal and the onboarding is the home launched again
 * in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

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
    public void feedsMagazineAndWebScreensOpenFromTheHome() throws Exception {
        Activity home = StartDriver.startToHome("reader@example.com", "secret1");
        startupModalAndOnboardingShowOnTheFirstLaunchAndAreDismissed(home);
        channelListsItsArticlesAndOneOpens(home);
        magazineShowsItsModules(home);
        featuredArticleOpensItsPageAndAnUnknownIdOpensNothing(home);
        webContentWebHomeAndPlatformFeedLoadTheirUrls(home);
        freePassOpensItsActivationPage(home);
        dismissedModalAndSeenOnboardingStayAwayOnTheNextLaunch(home);
    }

    private void startupModalAndOnboardingShowOnTheFirstLaunchAndAreDismissed(Activity home) {
        // modals.json: the "welcome" modal, not yet dismissed on this device
        assertTrue(StartDriver.runUntil(() -> fragment(home, "PPNativeHomeActivity.webFragment") != null, 10));
        assertEquals(backend.baseUrl() + "/static/welcome.html", loadedUrl(fragment(home, "PPNativeHomeActivity.webFragment")));
        // startup.onboarding of the configuration: its title and body
        Fragment onboarding = fragment(home, "OnboardingFragment.Fragment");
        assertTrue(texts(onboarding.getView()).containsAll(List.of("Welcome", "Every issue of the magazine, on this device.")));

        // the modal, not forced, closes with the back key; the onboarding, under it, closes with its button
        StartDriver.back(home);
        assertTrue(StartDriver.runUntil(() -> fragment(home, "PPNativeHomeActivity.webFragment") == null, 10));
        StartDriver.tap(onboarding.getView().findViewById(R.id.ctaButton));
        assertTrue(StartDriver.runUntil(() -> fragment(home, "OnboardingFragment.Fragment") == null, 5));
    }

    private void channelListsItsArticlesAndOneOpens(Activity home) {
        open(home, "ralsavia://openfeed/1");
        assertTrue(StartDriver.runUntil(() -> texts(view(home, "FeedFragment.FragmentContainer")).contains("New standard for chargers"), 15));
        List<String> channel = texts(view(home, "FeedFragment.FragmentContainer"));
        assertTrue(channel.toString(), channel.containsAll(List.of("News", "Fair opens in May", "The trade fair returns.", "By Desk")));
        tapRow(view(home, "FeedFragment.FragmentContainer"), "Fair opens in May");
        assertTrue(StartDriver.runUntil(() -> fragment(home, "FeedDetailsFragment.Fragment") != null, 10));
        assertTrue(texts(view(home, "FeedDetailsFragment.Fragment")).containsAll(List.of("Fair opens in May", "By Desk on Newsroom")));
        // the details take a tap on their text (not the row beneath); share offers the title and the article's url
        StartDriver.tap(view(home, "FeedDetailsFragment.Fragment").findViewById(R.id.feed_title));
        drainStartedActivities(home);
        StartDriver.tap(view(home, "FeedDetailsFragment.Fragment").findViewById(R.id.share));
        Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Fair opens in May - " + backend.baseUrl() + "/static/news-1.html", share.getStringExtra(Intent.EXTRA_TEXT));
        StartDriver.back(home);
        assertTrue(StartDriver.runUntil(() -> view(home, "FeedDetailsFragment.Fragment") == null, 5));

        // headers of the configuration: the home's feed tab holds channel 1, and openheaderfeed selects it
        open(home, "ralsavia://openheaderfeed/1");
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        assertTrue(StartDriver.runUntil(() -> pager.getCurrentItem() == 1, 10));
    }

    private void magazineShowsItsModules(Activity home) {
        open(home, "ralsavia://openmagazine");
        // the featured article of feeds.json and the first publication's issues (issues.json)
        assertTrue(StartDriver.runUntil(() -> texts(view(home, "MagazineFlowFragment")).contains("Switching supplies"), 30));
        List<String> magazine = texts(view(home, "MagazineFlowFragment"));
        assertTrue(magazine.toString(), magazine.containsAll(List.of("Motor drives", "January 2024", "Read all")));
        StartDriver.tap(home, "Read all");
        assertTrue(StartDriver.runUntil(() -> ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.native_home_activity_fullscreen_overlay_content) != null, 5));
        Fragment issues = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.native_home_activity_fullscreen_overlay_content);
        assertEquals("101", issues.getArguments().getString("MainPublicationIssueSelectionFragment.publicationId"));
        // its back icon closes the list
        StartDriver.tap(issues.getView().findViewById(R.id.template6_last_issues_back_icon));
        assertTrue(StartDriver.runUntil(() -> ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.native_home_activity_fullscreen_overlay_content) == null, 5));
    }

    private void featuredArticleOpensItsPageAndAnUnknownIdOpensNothing(Activity home) {
        drainStartedActivities(home);
        open(home, "ralsavia://openfeaturedarticle/unknown");
        StartDriver.run(5);
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        open(home, "ralsavia://openfeaturedarticle/fa1");
        assertTrue(StartDriver.runUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, 10));
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PPHeaderActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getDataString(), page.getDataString().startsWith("file:///android_asset/webtemplate/articolo.html?"));
        assertTrue(page.getDataString(), page.getDataString().endsWith("&hash=h-fa1"));
    }

    private void webContentWebHomeAndPlatformFeedLoadTheirUrls(Activity home) {
        // webContents of the configuration: item "about"
        open(home, "ralsavia://openwebcontent/about");
        assertTrue(StartDriver.runUntil(() -> fragment(home, "WebContentLiveFragment.TAG") != null, 10));
        assertEquals(backend.baseUrl() + "/static/about.html", loadedUrl(fragment(home, "WebContentLiveFragment.TAG")));

        // ui.startupUrl of the configuration
        open(home, "ralsavia://openhomeweb");
        assertTrue(StartDriver.runUntil(() -> fragment(home, "WebBasedHomeFragment") != null, 10));
        assertEquals(backend.baseUrl() + "/static/home.html", loadedUrl(fragment(home, "WebBasedHomeFragment")));

        // feeds.json: platform feed 2
        open(home, "ralsavia://openpaperlitfeed/2");
        assertTrue(StartDriver.runUntil(() -> fragment(home, "RalsaviaFeedsWebFragment_TAG") != null, 10));
        assertEquals(backend.baseUrl() + "/static/feed-2.html", loadedUrl(fragment(home, "RalsaviaFeedsWebFragment_TAG")));
    }

    private void freePassOpensItsActivationPage(Activity home) {
        drainStartedActivities(home);
        // billing.freepass of the configuration
        StartDriver.tap(home, "Activate now");
        assertTrue(StartDriver.runUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, 10));
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PPHeaderActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/static/freepass.html?source=app&pptitle=Freepass", page.getDataString());
        Activity activation = Robolectric.buildActivity(PPHeaderActivity.class, page).setup().get();
        assertTrue(texts(activation.getWindow().getDecorView()).contains("Freepass"));
        assertEquals(View.GONE, home.findViewById(R.id.freepass_sticky).getVisibility());
    }

    private void dismissedModalAndSeenOnboardingStayAwayOnTheNextLaunch(Activity home) {
        Activity next = Robolectric.buildActivity(PPNativeHomeActivity.class, home.getIntent()).setup().get();
        StartDriver.run(8);
        assertNull(fragment(next, "PPNativeHomeActivity.webFragment"));
        assertNull(fragment(next, "OnboardingFragment.Fragment"));
        // this second session asks for a rating (SettingsTest sends one): No, then Not now
        StartDriver.tap(topWindow(next).findViewById(R.id.badTextview));
        StartDriver.tap(topWindow(next).findViewById(R.id.notNowTextView));
        assertEquals(next.getWindow().getDecorView(), topWindow(next));
        // the free pass bar shows again on this launch; its close hides it
        View freePass = next.findViewById(R.id.freepass_sticky);
        assertEquals(View.VISIBLE, freePass.getVisibility());
        StartDriver.tap(freePass.findViewById(R.id.close_btn));
        assertEquals(View.GONE, freePass.getVisibility());
    }

    /** Delivers a command link to the home, as Android delivers a VIEW intent to the running home. */
    private static void open(Activity home, String link) {
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }

    private static View topWindow(Activity activity) {
        List<View> windows = StartDriver.windows(activity);
        return windows.get(windows.size() - 1);
    }

    private static void drainStartedActivities(Activity home) {
        Intent started;
        do {
            started = Shadows.shadowOf(home).getNextStartedActivity();
        } while (started != null);
    }

    private static Fragment fragment(Activity home, String tag) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View view(Activity home, String tag) {
        Fragment fragment = fragment(home, tag);
        return fragment != null ? fragment.getView() : null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view != null) {
            StartDriver.collectTexts(view, texts);
        }
        return texts;
    }

    /** Taps the list row that shows the text: the row holds the listener. */
    private static void tapRow(View list, String text) {
        ArrayList<View> views = new ArrayList<>();
        list.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        View row = views.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        StartDriver.tap(row);
    }

    private static String loadedUrl(Fragment fragment) {
        WebView web = findWebView(fragment.getView());
        return web != null ? Shadows.shadowOf(web).getLastLoadedUrl() : null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
