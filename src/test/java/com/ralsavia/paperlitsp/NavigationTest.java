package com.ralsavia.paperlitsp;

import static org.hamcrest.CoreMatchers.equalTo;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.tecnichenuove.elettro.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import slidingmenu.SlidingMenu;
import stubs.backend.StubBackend;

/**
 * Home navigation: the side menu that the configuration's "ui" and "menu" sections give, the
 * deep-link commands delivered to the home, and push opens. The app starts once (its singletons
 * live for the process), so the jobs run one after the other on the same home.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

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
    public void menuItemsDeepLinksAndPushOpensReachTheirScreens() throws Exception {
        FragmentActivity home = (FragmentActivity) StartDriver.startToHome("reader@example.com", "secret1");
        // The first start shows the server's welcome page (modals.json) and the onboarding over the home: Back closes the one, its button the other.
        StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment") != null, 10);
        StartDriver.back(home);
        StartDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("OnboardingFragment.Fragment") != null, 10);
        StartDriver.tap(home, "Start reading");
        StartDriver.run(1);
        List<String> texts = new ArrayList<>();
        StartDriver.collectTexts(home.getWindow().getDecorView(), texts);
        // settings.phone "menu": the side menu lists the configured items after its built-in ones
        assertTrue(texts.toString(), texts.containsAll(List.of(
                "Newsstand", "Archive", "My issues", "Bookmarks", "Account", "Settings", "Contact us", "Credits")));

        // With the "ui" section the legacy configuration of merged.json loads.
        assertEquals("http://127.0.0.1:8089/static/share.html?publicationId={publicationId}&issueId={issueId}",
                app.host.AppConfiguration.getInstance().getString2("sharing-url"));

        // The side menu: each configured item opens the screen of its url's command.
        // Bookmarks first: on the menu's first open the hidden second panel took its taps.
        String[][] menu = {
                {"Bookmarks", "BookmarksFragment2"},
                {"Settings", "SettingsFragment"},
                {"Contact us", "ContactUsDialogFragment"},
                {"Credits", "CreditsDialogFragment"},
                {"Archive", "ArchiveIssueSelectionFragmentTablet"},
                {"Account", "MenuAccountFragment"},
        };
        for (String[] item : menu) {
            List<Fragment> before = fragments(home);
            tapRow(home, item[0]);
            StartDriver.runUntil(() -> shows(home, before, item[1]), 5);
            errors.checkThat("menu " + item[0], newFragments(home, before), hasItem(item[1]));
            closeDialogs(home, before);
        }
        // The menu's Archive covers the newsstand; its Newsstand brings it back, under its own toolbar only.
        View bar = home.findViewById(R.id.items_selection_bar);
        tapRow(home, "Archive");
        errors.checkThat("archive on top", StartDriver.runUntil(() -> !StartDriver.onTop(bar), 5), equalTo(true));
        tapRow(home, "Newsstand");
        errors.checkThat("newsstand on top", StartDriver.runUntil(() -> StartDriver.onTop(bar), 5), equalTo(true));
        errors.checkThat("toolbars on top", toolbarsOnTop(home), equalTo(List.of(R.id.native_home_activity_toolbar_cydenex_level)));

        // The menu's My issues covers the newsstand and closes the menu: a finger at the middle of the newsstand's
        // issue list meets My issues and opens nothing beneath.
        View issues = home.findViewById(R.id.fragment_issue_list_view);
        int[] at = new int[2];
        issues.getLocationInWindow(at);
        float x = at[0] + issues.getWidth() / 2f;
        float y = at[1] + issues.getHeight() / 2f;
        openMyIssues(home);
        View myIssues = fragment(home, "MyIssuesFragment.myIssuesView").getView();
        errors.checkThat("my issues on top", inside(myIssues, StartDriver.viewAt(home.getWindow().getDecorView(), x, y)), equalTo(true));
        Shadows.shadowOf(home).clearNextStartedActivities();
        StartDriver.tap(home, x, y);
        errors.checkThat("nothing opens under my issues", Shadows.shadowOf(home).peekNextStartedActivity(), nullValue());
        // A swipe opens the menu over My issues; its Newsstand shows the newsstand under its own toolbar, whose menu button opens the menu again.
        StartDriver.swipe(home, 60, y, 300, y);
        tapRow(home, "Newsstand");
        errors.checkThat("newsstand over my issues", StartDriver.runUntil(() -> StartDriver.onTop(bar), 5), equalTo(true));
        errors.checkThat("newsstand toolbar", toolbarsOnTop(home), equalTo(List.of(R.id.native_home_activity_toolbar_cydenex_level)));

        // My issues' back arrow opens the publication selection: a tab a category (categories.json), each page listing
        // the publications of its category (publications.json), label and name; a tap on one shows its issues in the newsstand.
        String selection = "PublicationSelectionFragment.publicationSelectionView";
        openMyIssues(home);
        StartDriver.tap(fragment(home, "MyIssuesFragment.myIssuesView").getView().findViewById(R.id.goBackView));
        View pages = home.findViewById(R.id.fragment_publications_categories_viewpager);
        errors.checkThat("Electronics", StartDriver.runUntil(() -> texts(pages).equals(
                List.of("Monthly", "Circuit Monthly", "Bimonthly", "Energy Review", "Close")), 5), equalTo(true));
        StartDriver.tap(home, "Energy");
        errors.checkThat("Energy", StartDriver.runUntil(() -> texts(pages).equals(
                List.of("Bimonthly", "Energy Review", "Quarterly", "Home Systems", "Close")), 5), equalTo(true));
        StartDriver.tap(home, "Home Systems");
        errors.checkThat("selection closed", fragment(home, selection).isAdded(), equalTo(false));
        errors.checkThat("Home Systems", StartDriver.runUntil(() -> texts(home.findViewById(R.id.fragment_issue_list_view)).contains("Autumn 2023"), 20), equalTo(true));
        // Its close button closes it.
        openMyIssues(home);
        StartDriver.tap(fragment(home, "MyIssuesFragment.myIssuesView").getView().findViewById(R.id.goBackView));
        ViewGroup column = fragment(home, selection).getView().findViewById(R.id.publications_list_background);
        View close = column.getChildAt(column.getChildCount() - 1); // its own, below the page's copy
        errors.checkThat("close", ((TextView) close).getText().toString(), equalTo("Close"));
        StartDriver.tap(close);
        errors.checkThat("closed", fragment(home, selection).isAdded(), equalTo(false));
        errors.checkThat("newsstand after close", StartDriver.onTop(bar), equalTo(true));

        // openhomeweb shows the web home over the newsstand, under the web home's toolbar only.
        StartDriver.deliver(home, "ralsavia://openhomeweb");
        errors.checkThat("web home on top", StartDriver.runUntil(() -> !StartDriver.onTop(bar), 6), equalTo(true));
        errors.checkThat("web home toolbar", toolbarsOnTop(home), equalTo(List.of(R.id.native_home_activity_toolbar_first_level)));

        // Deep links delivered to the home, with the fragment each shows.
        String[][] links = {
                {"ralsavia://opensettings", "SettingsFragment"},
                {"ralsavia://opencontactus", "ContactUsDialogFragment"},
                {"ralsavia://opencredits", "CreditsDialogFragment"},
                {"ralsavia://opensso", "SSOFragment"},
                {"ralsavia://openmyissues", "MyIssuesFragment"},
                {"ralsavia://opennewsstandsearch", "SearchCydenexDialogFragment"},
                {"ralsavia://openarchive", "ArchiveIssueSelectionFragmentTablet"},
                {"ralsavia://openbookmarks", "BookmarksFragment2"},
                {"ralsavia://openmenuaccount", "MenuAccountFragment"},
                {"ralsavia://opendatefilter", "PPPickerDialog"},
                {"ralsavia://showdialog?body=Hello", "RoundedDialog"},
                {"ralsavia://openwebcontent/about", "WebContentLiveFragment"},
                {"ralsavia://openhomeweb", "WebTemplateFragment"},
                {"ralsavia://openfeed/1", "FeedFragment"},
                {"ralsavia://openpaperlitfeed/1", "RalsaviaFeedsWebFragment"},
                {"ralsavia://opendialogoffline", "WifiPromptDialog"},
                {"ralsavia://opencategories", "CategoriesSelectionFragment"},
                {"ralsavia://openredeemcoupon", "CouponFragment"},
                // issues.json: February 2024, the latest issue of publication 101, is for sale: the paywall shows
                {"ralsavia://openlastissue/101", "PaywallDialogFragment"},
                {"ralsavia://openlatestissue", "PaywallDialogFragment"},
                // a web link to the app names its command in its "action" parameter
                {"https://www.example.com/app?action=opencredits", "CreditsDialogFragment"},
                // the configuration's deepLinking.defaultScheme stands for ralsavia://
                {"elettro://opensettings", "SettingsFragment"},
        };
        for (String[] link : links) {
            List<Fragment> before = fragments(home);
            StartDriver.deliver(home, link[0]);
            StartDriver.runUntil(() -> shows(home, before, link[1]), 6);
            errors.checkThat(link[0], newFragments(home, before), hasItem(link[1]));
            closeDialogs(home, before);
        }

        // openlink opens the url it carries in the browser, as given.
        Shadows.shadowOf(home).clearNextStartedActivities();
        StartDriver.deliver(home, "ralsavia://openlink?url=" + Uri.encode("http://127.0.0.1:8089/static/news.html"));
        StartDriver.runUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, 6);
        Intent browser = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PPBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/static/news.html", browser.getDataString());

        // An unknown command and links that name no command leave the home as it is.
        List<Fragment> before = fragments(home);
        for (String link : new String[] {"ralsavia://nosuchcommand", "https://www.example.com/page", "ralsavia://"}) {
            StartDriver.deliver(home, link);
            StartDriver.run(4);
            errors.checkThat(link, newFragments(home, before), equalTo(List.of()));
            errors.checkThat(link, home.isFinishing(), equalTo(false));
        }

        // openfeed names its channel by number: with a name instead the home says so in a toast and stays up.
        ShadowToast.reset();
        StartDriver.deliver(home, "ralsavia://openfeed/news");
        StartDriver.runUntil(() -> ShadowToast.getLatestToast() != null, 6);
        errors.checkThat("openfeed/news", ShadowToast.getTextOfLatestToast(), equalTo("For input string: \"news\""));
        errors.checkThat("openfeed/news", home.isFinishing(), equalTo(false));

        // Push opens: the notification's link, or its body as a dialog, become a link of the
        // configuration's scheme that the launcher accepts and hands on to the home.
        Application app = RuntimeEnvironment.getApplication();
        SPApplication application = (SPApplication) app;
        application.deviceRegistration.notificationOpened(opened("News", "{\"link\": \"http://127.0.0.1:8089/static/news.html\"}"));
        Intent pushLink = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("elettro://openlink?url=" + Uri.encode("http://127.0.0.1:8089/static/news.html"),
                pushLink.getDataString());
        assertEquals(SPSplashScreenActivity.class.getName(),
                app.getPackageManager().resolveActivity(pushLink, 0).activityInfo.name);
        Shadows.shadowOf(home).clearNextStartedActivities();
        StartDriver.deliver(home, pushLink.getDataString());
        StartDriver.runUntil(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, 6);
        assertEquals("http://127.0.0.1:8089/static/news.html",
                Shadows.shadowOf(home).getNextStartedActivity().getDataString());

        application.deviceRegistration.notificationOpened(opened("Your issue is ready", "{\"modal\": true}"));
        Intent pushModal = Shadows.shadowOf(app).getNextStartedActivity();
        List<Fragment> beforeModal = fragments(home);
        StartDriver.deliver(home, pushModal.getDataString());
        StartDriver.runUntil(() -> shows(home, beforeModal, "RoundedDialog"), 6);
        texts.clear();
        for (Fragment dialog : home.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof DialogFragment && ((DialogFragment) dialog).getDialog() != null) {
                StartDriver.collectTexts(((DialogFragment) dialog).getDialog().getWindow().getDecorView(), texts);
            }
        }
        assertTrue(texts.toString(), texts.contains("Your issue is ready"));
        closeDialogs(home, beforeModal);

        // The categories that opencategories showed: choosing one shows the newsstand. On its "Home" tab the bar lists
        // the enabled header channels (settings.phone: News alone, so no bar), also after a rotation creates the home anew.
        StartDriver.tap(home, "Electronics");
        errors.checkThat("newsstand after a category", StartDriver.runUntil(() -> StartDriver.onTop(bar), 6), equalTo(true));
        ArrayList<View> homeTab = new ArrayList<>();
        home.findViewById(R.id.fragment_tabbed_container_tab_layout).findViewsWithText(homeTab, "Home", View.FIND_VIEWS_WITH_TEXT);
        StartDriver.tap(homeTab.get(0));
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        StartDriver.runUntil(() -> pager.getCurrentItem() == 1, 5); // the feed's page
        home.recreate();
        Activity[] rotated = new Activity[1];
        StartDriver.runUntil(() -> {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                rotated[0] = a instanceof PPNativeHomeActivity && a != home ? a : rotated[0];
            }
            return rotated[0] != null && !rotated[0].findViewById(R.id.native_home_activity_loading_progress).isShown();
        }, 10);
        errors.checkThat("Home tab's bar after rotation", texts(rotated[0].findViewById(R.id.items_selection_bar)), equalTo(List.of()));
    }

    /** Opens the side menu with the menu button of the toolbar on top, then taps the menu row that shows the text. */
    private static void tapRow(Activity activity, String text) {
        View left = activity.findViewById(R.id.sv_left_menu);
        if (!((SlidingMenu) left.getParent()).isOpened()) {
            Toolbar toolbar = activity.findViewById(toolbarsOnTop(activity).get(0));
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    StartDriver.tap(toolbar.getChildAt(i));
                }
            }
            StartDriver.runUntil(() -> ((SlidingMenu) left.getParent()).isOpened(), 3);
            StartDriver.run(1);
        }
        ArrayList<View> views = new ArrayList<>();
        left.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (text.contentEquals(((TextView) view).getText())) {
                StartDriver.tap(view);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The home's toolbars (newsstand, first level, second level) that a finger sees on top. */
    private static List<Integer> toolbarsOnTop(Activity home) {
        List<Integer> out = new ArrayList<>();
        for (int id : new int[] {R.id.native_home_activity_toolbar_cydenex_level,
                R.id.native_home_activity_toolbar_first_level, R.id.native_home_activity_toolbar_second_level}) {
            if (StartDriver.onTop(home.findViewById(id))) {
                out.add(id);
            }
        }
        return out;
    }

    /** Opens My issues by the side menu, which closes as the menu's other rows close it. */
    private static void openMyIssues(FragmentActivity home) {
        tapRow(home, "My issues");
        StartDriver.runUntil(() -> fragment(home, "MyIssuesFragment.myIssuesView") != null && fragment(home, "MyIssuesFragment.myIssuesView").isAdded(), 5);
        StartDriver.run(1);
    }

    private static Fragment fragment(FragmentActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean inside(View root, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        StartDriver.collectTexts(view, out);
        return out;
    }

    /** Delivers a link to the running home, as Android does with a VIEW intent. */

    /** A tapped notification as OneSignal hands it over, built from its payload. */
    private static OSNotificationOpenedResult opened(String body, String additionalData) throws Exception {
        JSONObject payload = new JSONObject().put("alert", body)
                .put("custom", new JSONObject().put("i", "n1").put("a", new JSONObject(additionalData)).toString());
        Constructor<OSNotification> fromPayload = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        fromPayload.setAccessible(true);
        return new OSNotificationOpenedResult(fromPayload.newInstance(payload),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null));
    }

    private static List<Fragment> fragments(FragmentActivity home) {
        List<Fragment> out = new ArrayList<>();
        collect(home.getSupportFragmentManager(), out);
        return out;
    }

    private static void collect(FragmentManager fm, List<Fragment> out) {
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            collect(f.getChildFragmentManager(), out);
        }
    }

    /** The class names of the fragments that were not there before. */
    private static List<String> newFragments(FragmentActivity home, List<Fragment> before) {
        List<String> names = new ArrayList<>();
        for (Fragment f : fragments(home)) {
            if (!before.contains(f)) {
                names.add(f.getClass().getSimpleName());
            }
        }
        return names;
    }

    private static boolean shows(FragmentActivity home, List<Fragment> before, String name) {
        return newFragments(home, before).contains(name);
    }

    /** Closes the dialogs that a step opened, as a user does with back. */
    private static void closeDialogs(FragmentActivity home, List<Fragment> before) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && !before.contains(f)) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        StartDriver.run(1);
    }
}
