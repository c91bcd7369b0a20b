package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.StubBackend;

/**
 * The newsstand screens, reached from the home as a user reaches them, on the stub server's data
 * (stubs/backend-data: publications.json, issues.json, categories.json, coupons.json). The app keeps
 * process-wide singletons and starts once a JVM, so one test runs the jobs in turn, each in its own
 * method, each going on from the screen the previous one left.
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
        closeOnboarding();
        switchingPublicationShowsItsIssues();
        detailsShowNameCaptionAndTheRightButton();
        aCategoryNarrowsThePublications();
        aSearchListsMatchingIssuesByName();
        aDateRangeListsOnlyTheIssuesInIt();
        multimediaContentsListTheirEntries();
        theContentsDialogListsItsEntries();
        myIssuesListsTheAccountsIssues();
    }

    /** ralsavia://opencategories lists the categories; Energy keeps its two publications and shows the first one's issues. */
    private void aCategoryNarrowsThePublications() {
        StartDriver.deliver(home, "ralsavia://opencategories");
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        String tag = "CategoriesSelectionFragment.categoriesSelectionView";
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag(tag) != null
                && texts(fragments.findFragmentByTag(tag).getView()).contains("Energy"), 20));
        assertEquals(List.of("Electronics", "Energy"), texts(fragments.findFragmentByTag(tag).getView()));
        tapExactly(fragments.findFragmentByTag(tag).getView(), "Energy");
        assertTrue(StartDriver.runUntil(() -> texts(home.findViewById(R.id.fragment_issue_list_view)).contains("Winter 2024"), 40));
        assertEquals(List.of("Energy Review", "Home Systems"), texts(home.findViewById(R.id.selections_container)));
        assertNull(fragments.findFragmentByTag(tag));
    }

    /** The toolbar's search lists the issues whose name, caption or pages hold the words; an unmatched query finds none. */
    private void aSearchListsMatchingIssuesByName() {
        tapMenuItem("Search");
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("SearchCydenexDialogFragment.TAG") != null, 20));
        View dialog = fragments.findFragmentByTag("SearchCydenexDialogFragment.TAG").getView();
        EditText search = dialog.findViewById(R.id.search);
        search.setText("heat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StartDriver.runUntil(() -> texts(dialog.findViewById(R.id.issues_listview)).contains("Buy"), 30));
        // Energy (the category picked before) holds Winter 2024: "Heat pumps" in its caption and on a page; it is for sale
        assertEquals(List.of("Winter 2024", "2 results", "Buy"), texts(dialog.findViewById(R.id.issues_listview)));
        search.setText("transistor");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(StartDriver.runUntil(() -> texts(dialog.findViewById(R.id.issues_listview)).isEmpty(), 30));
        assertEquals(List.of("0 results found"), texts(dialog.findViewById(R.id.results_found)));
        // the search leaves the categories list open over the dialog (refreshIssue); Back closes it, then the close icon the dialog
        StartDriver.back(home);
        StartDriver.tap(dialog.findViewById(R.id.close));
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("SearchCydenexDialogFragment.TAG") == null, 5));
    }

    /** ralsavia://opendatefilter picks a day range; the publication's list then holds only the issues published in it. */
    private void aDateRangeListsOnlyTheIssuesInIt() {
        StartDriver.deliver(home, "ralsavia://opendatefilter");
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("PPPickerDialog.Fragment") != null, 20));
        View picker = fragments.findFragmentByTag("PPPickerDialog.Fragment").getView();
        assertEquals("Choose a date range", ((TextView) picker.findViewById(R.id.titleTextView)).getText().toString());
        // Energy Review: Winter 2024 was published on 2024-01-20, Spring 2024 on 2024-03-20
        pickDate(picker, R.id.dateFrom, 2024, 1, 1);
        pickDate(picker, R.id.dateTo, 2024, 2, 1);
        assertEquals("2024-2-1", ((TextView) picker.findViewById(R.id.dateTo)).getText().toString());
        StartDriver.tap(picker.findViewById(R.id.ctaButton));
        assertTrue(StartDriver.runUntil(() -> !texts(home.findViewById(R.id.fragment_issue_list_view)).contains("Spring 2024"), 30));
        assertTrue(StartDriver.runUntil(() -> texts(home.findViewById(R.id.fragment_issue_list_view)).contains("Winter 2024"), 30));
        assertNull(fragments.findFragmentByTag("PPPickerDialog.Fragment"));
    }

    /** ralsavia://openmyissues (the side menu's My issues) opens my issues: those of a coupon the account redeemed elsewhere, A to Z. */
    private void myIssuesListsTheAccountsIssues() throws Exception {
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        // ENERGYFREE (coupons.json) covers Winter 2024 and Spring 2024 of Energy Review
        HttpURLConnection redeem = (HttpURLConnection) new URL(backend.baseUrl() + "/api/billing/coupons").openConnection();
        redeem.setRequestMethod("PUT");
        redeem.setDoOutput(true);
        redeem.getOutputStream().write("{\"couponCode\": \"ENERGYFREE\", \"ralsaviaId\": \"acc-1\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, redeem.getResponseCode());
        // my issues are the signed-in account's (the device's otherwise)
        StartDriver.deliver(home, "ralsavia://ssologin?loginType=email&username=reader@example.com&password=secret1");
        for (int i = 0; i < 2; i++) { // SsoPresenter.EmailLoginCallback reports the login's success twice
            assertTrue(StartDriver.runUntil(() -> texts(StartDriver.windows(home).get(StartDriver.windows(home).size() - 1)).contains("You are logged in"), 10));
            StartDriver.tap(home, "OK");
        }
        StartDriver.deliver(home, "ralsavia://openmyissues");
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("MyIssuesFragment.myIssuesView") != null
                && texts(fragments.findFragmentByTag("MyIssuesFragment.myIssuesView").getView()).contains("Spring 2024"), 30));
        RecyclerView list = fragments.findFragmentByTag("MyIssuesFragment.myIssuesView").getView().findViewById(R.id.fragment_issue_list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(List.of("Energy Review", "Spring 2024"), texts(list.getChildAt(0)));
    }

    /** The detail pane's multimedia button shows the issue's media (issues.json "media" of Winter 2024) under the configured label. */
    private void multimediaContentsListTheirEntries() {
        assertEquals(List.of("Energy Review", "Winter 2024", "Heat pumps", "Buy", "Buy"), texts(home.findViewById(R.id.fragment_issue_list_view)));
        View dialog = openMultimedia();
        // one label (Videos) and one entry (Installing a heat pump), parsed from the issue's metadata, drawn as rows
        assertTrue(StartDriver.runUntil(() -> shownTexts(dialog).contains("Installing a heat pump"), 10));
        assertTrue(shownTexts(dialog).containsAll(List.of("Videos", "Installing a heat pump")));
        assertFalse(dialog.findViewById(R.id.noContentTextView).isShown());
        StartDriver.tap(dialog.findViewById(R.id.goBackView));
    }

    /** Opens the multimedia dialog of the detail pane's issue and answers its view once it has loaded. */
    private View openMultimedia() {
        tapInPane(R.id.fragment_issue_details_issue_digi_content_button);
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        String tag = "OnboardingFragment.Fragment";
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null
                && !fragments.findFragmentByTag(tag).getView().findViewById(R.id.spinner).isShown(), 30));
        return fragments.findFragmentByTag(tag).getView();
    }

    /** The detail pane's contents button opens the contents dialog, one entry a page of the issue's table of contents (the stub's toc.json links each to its page). */
    private void theContentsDialogListsItsEntries() {
        tapInPane(R.id.fragment_issue_details_issue_toc_button);
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        String tag = "PPNativeHomeActivity.tocFragment";
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag(tag) != null
                && shownTexts(fragments.findFragmentByTag(tag).getView()).contains("Page 1"), 30));
        RecyclerView entries = fragments.findFragmentByTag(tag).getView().findViewById(R.id.fragment_issue_table_of_contents_list);
        // Winter 2024 has three pages (issues.json)
        assertEquals(3, entries.getAdapter().getItemCount());
        assertEquals(List.of("HEAT PUMPS FOR OLD BUILDINGS", "Page 1"), shownTexts(entries.getChildAt(0)));
        // an entry opens its page; Winter 2024 is for sale, so the tap offers the issue's paywall instead
        StartDriver.tap(entries.getChildAt(0));
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG") instanceof PaywallDialogFragment, 10));
        assertNull(fragments.findFragmentByTag(tag));
    }

    /** Taps a button of the detail pane, which a swipe up first scrolls into view. */
    private void tapInPane(int id) {
        View pane = (View) home.findViewById(R.id.details_view).getParent();
        int[] at = new int[2];
        pane.getLocationInWindow(at);
        StartDriver.swipe(home, at[0] + pane.getWidth() / 2f, at[1] + pane.getHeight() * 0.8f, at[0] + pane.getWidth() / 2f, at[1] + pane.getHeight() * 0.2f);
        View button = home.findViewById(id);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(StartDriver.runUntil(() -> button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight(), 5));
        StartDriver.tap(button);
    }

    /** The texts of the views laid out on screen with a size, in screen order. */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first start shows the onboarding and the startup modal over the home; the modal page's dismiss link closes both. */
    private void closeOnboarding() {
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        StartDriver.runUntil(() -> fragments.findFragmentByTag("OnboardingFragment.Fragment") != null
                && fragments.findFragmentByTag("PPNativeHomeActivity.webFragment") != null, 10);
        StartDriver.deliver(home, "ralsavia://dismiss");
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("OnboardingFragment.Fragment") == null
                && fragments.findFragmentByTag("PPNativeHomeActivity.webFragment") == null, 5));
    }

    /** Taps an item of the home's toolbar menu: with several items it sits in the submenu that the toolbar's More opens. */
    private void tapMenuItem(String title) {
        StartDriver.tap(home.findViewById(R.id.points));
        StartDriver.tap(home, title);
    }

    private static void pickDate(View picker, int button, int year, int month, int day) {
        StartDriver.tap(picker.findViewById(button));
        StartDriver.run(1);
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dates.updateDate(year, month - 1, day);
        StartDriver.tap(dates.getButton(DialogInterface.BUTTON_POSITIVE));
        StartDriver.run(1);
    }

    /** Taps the view that shows exactly the text. */
    private static void tapExactly(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        StartDriver.tap(views.stream().filter(v -> text.contentEquals(((TextView) v).getText())).findFirst().get());
    }


    /** Energy Review's published issues replace Circuit Monthly's, newest first. */
    private void switchingPublicationShowsItsIssues() {
        StartDriver.tap(home, "Energy Review");
        assertTrue(StartDriver.runUntil(() -> texts(home.getWindow().getDecorView()).contains("Winter 2024"), 40));
        List<String> texts = texts(home.findViewById(R.id.fragment_issue_list_view));
        assertTrue(texts.toString(), texts.indexOf("Spring 2024") < texts.indexOf("Winter 2024"));
        assertFalse(texts.toString(), texts.contains("January 2024") || texts.contains("February 2024"));
    }

    /** The detail pane shows the selected issue: a free one offers Download, a for-sale one Buy, which opens the paywall. */
    private void detailsShowNameCaptionAndTheRightButton() {
        assertEquals(List.of("Energy Review", "Spring 2024", "Batteries"), details().subList(0, 3));
        assertTrue(details().contains("Buy") && !details().contains("Download"));
        StartDriver.tap(home, "Home Systems");
        assertTrue(details().toString(), StartDriver.runUntil(() -> details().contains("Download"), 40));
        assertEquals(List.of("Home Systems", "Autumn 2023", "Smart homes"), details().subList(0, 3));
        assertFalse(details().contains("Buy"));
        // a price error that comes late, for Spring 2024, leaves the free issue's Download
        ((ProductPriceTextView) home.findViewById(R.id.fragment_issue_details_issue_price_button)).onError();
        assertFalse(details().toString(), details().contains("Buy"));
        // Autumn 2023 has no media: its multimedia dialog says so
        View empty = openMultimedia();
        assertEquals(List.of("This issue has no digital contents"), shownTexts(empty.findViewById(R.id.noContentTextView)));
        StartDriver.tap(empty.findViewById(R.id.goBackView));
        StartDriver.tap(home, "Energy Review");
        assertTrue(details().toString(), StartDriver.runUntil(() -> details().contains("Buy"), 40));
        StartDriver.tap(home.findViewById(R.id.fragment_issue_details_issue_action_button));
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        String paywall = "com.ralsavia.PaywallDialogFragment.TAG";
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag(paywall) instanceof PaywallDialogFragment, 10));
        StartDriver.back(home);
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag(paywall) == null, 5));
    }
}
