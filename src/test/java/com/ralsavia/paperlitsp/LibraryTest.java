package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.ralsavia.PPApplication;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.StubBackend;

/**
 * The user's library, from the home on the stub's data (stubs/backend-data/issues.json): downloading
 * a free issue with the server's authorization and the download report, a page bookmarked in its
 * reader opened from the home's bookmarks and deleted there, reopening it by a read link, openlastissue and the
 * archive's Read, the archive of downloaded issues (a row's Read, contents and options on the last-read shelf and in
 * the grid, filter, delete), a free HPUB issue downloaded through its reader and deleted by its archive row's options.
 * The app starts once per test class, so the jobs follow one another in one run.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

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
    public void libraryJobs() throws Exception {
        Activity home = StartDriver.startToHome("reader@example.com", "secret1");
        // the first launch's startup modal and onboarding, closed by Back
        StartDriver.back(home);
        StartDriver.back(home);
        assertEquals(1, StartDriver.windows(home).size());
        PPPdfReaderActivity reader = download(home);
        favourites(home, reader);
        reopen(home);
        archive(home);
        hpub(home);
        deleteByOptions(home);
        emptyBookmarks(home);
    }

    /** Download on the free January 2024 card: authorized by the server, stored, reported, shown as downloaded. */
    private PPPdfReaderActivity download(Activity home) {
        StartDriver.tap(home, "Download");
        Intent open = nextStarted(home, PPPdfReaderActivity.class);
        assertEquals(List.of(Map.of("uniqueId", "1001", "authorized", true)), backend.received("authorizations"));
        PPPdfReaderActivity reader = Robolectric.buildActivity(PPPdfReaderActivity.class, open).setup().get();
        assertTrue(StartDriver.runUntil(() -> !backend.received("downloads").isEmpty(), 20));
        Map<?, ?> report = (Map<?, ?>) backend.received("downloads").get(0);
        assertEquals("101", report.get("publicationId"));
        assertEquals("2024-01", report.get("issueId"));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "101/2024-01").list().length > 0);
        assertEquals(List.of("101/2024-01"), archiveRows());
        assertTrue(StartDriver.runUntil(() -> texts(home).contains("Downloaded"), 10));
        return reader;
    }

    /**
     * Page 3 bookmarked in the reader lists in the home's bookmarks; Read and a tap on its cover open its issue;
     * Edit, a tap on the row and delete, confirmed, remove it.
     */
    private void favourites(Activity home, PPPdfReaderActivity reader) {
        PPReaderView view = reader.findViewById(R.id.reader_view);
        assertTrue(StartDriver.runUntil(() -> view.getIssue() != null && view.getPageNumber() == 1, 12));
        reader.getMenuHelper().goToPage(2, false);
        StartDriver.run(1);
        PPApplication.openUrl(reader, "ralsavia://bookmarks");
        StartDriver.run(1);
        StartDriver.tap(reader.getSupportFragmentManager().findFragmentById(R.id.bookmarks_view).requireView().findViewById(R.id.bookmark_button));
        deepLink(home, "ralsavia://openbookmarks");
        assertTrue(StartDriver.runUntil(() -> count(home, R.id.rv_archivepanel_issues) == 1, 20));
        RecyclerView list = home.findViewById(R.id.rv_archivepanel_issues);
        assertTrue(texts(list).contains("Page 3"));
        // the row's contents and options icons each get their own width
        assertTrue(onScreen(list.getChildAt(0).findViewById(R.id.issue_list_element_toc_button))
                && onScreen(list.getChildAt(0).findViewById(R.id.issue_list_element_options)));
        for (View part : new View[] {list.getChildAt(0).findViewById(R.id.issue_list_action_button),
                list.getChildAt(0).findViewById(R.id.issue_list_element_cover_image)}) {
            StartDriver.tap(part);
            Intent open = nextStarted(home, PPPdfReaderActivity.class);
            assertEquals("2024-01", ((IssueModel) open.getParcelableExtra("paperlitsp.issuemodel")).getIssueId());
            assertEquals(3, open.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
        }
        // the favourite's download asked the server with the issue's unique id
        assertEquals(Map.of("uniqueId", "1001", "authorized", true), backend.received("authorizations").get(1));
        StartDriver.tap(home.findViewById(R.id.btn_archivepanel_modify));
        StartDriver.tap(list.getChildAt(0).findViewById(R.id.issue_list_element_cover_image));
        StartDriver.tap(home.findViewById(R.id.ib_archivepanel_delete));
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_yes_no");
        StartDriver.tap(((AlertDialog) confirm.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(StartDriver.runUntil(() -> count(home, R.id.rv_archivepanel_issues) == 0, 10));
        assertTrue(PPApplication.requireAppInstance().getFavorites().isEmpty());
        assertFalse(texts(home).contains("Page 3"));
    }

    /**
     * A read link opens the asked issue at the asked page, not the first issue of its publication;
     * openlastissue reopens the last issue opened at the page it showed last (page 2, not the
     * favourite's page 3 shown before).
     */
    private void reopen(Activity home) {
        deepLink(home, "ralsavia://read/101/2024-01/2");
        Intent read = nextStarted(home, PPPdfReaderActivity.class);
        assertEquals("2024-01", ((IssueModel) read.getParcelableExtra("paperlitsp.issuemodel")).getIssueId());
        assertEquals(2, read.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
        PPReaderView view = Robolectric.buildActivity(PPPdfReaderActivity.class, read).setup().get().findViewById(R.id.reader_view);
        assertTrue(StartDriver.runUntil(() -> view.getIssue() != null && view.getPageNumber() == 2, 12));
        deepLink(home, "ralsavia://openlastissue");
        Intent last = nextStarted(home, PPPdfReaderActivity.class);
        assertEquals("2024-01", ((IssueModel) last.getParcelableExtra("paperlitsp.issuemodel")).getIssueId());
        assertEquals(2, last.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
    }

    /**
     * ralsavia://openarchive lists the downloaded issues: the last-read shelf's row and, after a swipe of the page, the
     * grid's row show whole on the screen, their Read opens the issue, contents its contents dialog and options its options
     * dialog; the archive filters them by publication and deletes one.
     */
    private void archive(Activity home) {
        deepLink(home, "ralsavia://openarchive");
        assertTrue(StartDriver.runUntil(() -> home.findViewById(R.id.rv_last_read_issues) != null
                && count(home, R.id.rv_archivepanel_issues) == 1, 20));
        RecyclerView lastRead = home.findViewById(R.id.rv_last_read_issues);
        assertTrue(texts(lastRead).contains("January 2024"));
        rowActions(home, lastRead.getChildAt(0));
        // the page scrolls as a whole: a swipe up brings the grid's row onto the screen
        RecyclerView grid = home.findViewById(R.id.rv_archivepanel_issues);
        swipePageUp(home);
        rowActions(home, grid.getChildAt(0));
        // filter: leave Circuit Monthly out, then take it back
        filterByPublication(home, "Circuit Monthly");
        assertTrue(StartDriver.runUntil(() -> count(home, R.id.rv_archivepanel_issues) == 0, 10));
        filterByPublication(home, "Circuit Monthly");
        assertTrue(StartDriver.runUntil(() -> count(home, R.id.rv_archivepanel_issues) == 1, 10));
        // delete: options, its trash icon beside the Delete word, select all, delete, confirm
        StartDriver.tap(home.findViewById(R.id.archive_options));
        StartDriver.run(1);
        assertTrue(onScreen(dialogView(home, "ArchiveOptionsDialogFragment.TAG", R.id.archive_options_trash_text)));
        StartDriver.tap(dialogView(home, "ArchiveOptionsDialogFragment.TAG", R.id.archive_options_trash_icon));
        StartDriver.run(1);
        StartDriver.tap(home.findViewById(R.id.btn_archivepanel_select_all));
        StartDriver.tap(home.findViewById(R.id.btn_archive_delete_selection));
        StartDriver.run(1);
        StartDriver.tap(dialogView(home, "ArchiveDeleteConfirmDialogFragment.TAG", R.id.archive_delete_confirm));
        assertTrue(StartDriver.runUntil(() -> archiveRows().isEmpty(), 10));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "101/2024-01").exists());
        assertTrue(StartDriver.runUntil(() -> count(home, R.id.rv_archivepanel_issues) == 0, 10));
        assertFalse(lastRead.isShown() && lastRead.getAdapter().getItemCount() > 0);
        assertTrue(StartDriver.runUntil(() -> !texts(home).contains("Downloaded"), 10));
    }

    /** Download on the free HPUB Autumn 2023 (Home Systems): its files in the issue's folder, its archive row, the card downloaded. */
    private void hpub(Activity home) {
        deepLink(home, "ralsavia://opennewsstand");
        ArrayList<View> found = new ArrayList<>();
        home.findViewById(R.id.selections_container).findViewsWithText(found, "Home Systems", View.FIND_VIEWS_WITH_TEXT);
        StartDriver.tap(found.get(0));
        assertTrue(StartDriver.runUntil(() -> card(home, "Autumn 2023") != null, 20));
        found.clear();
        card(home, "Autumn 2023").findViewsWithText(found, "Download", View.FIND_VIEWS_WITH_TEXT);
        StartDriver.tap(found.get(0));
        Intent open = nextStarted(home, HpubReaderActivity.class);
        assertEquals(Map.of("uniqueId", "3001", "authorized", true), backend.received("authorizations").get(backend.received("authorizations").size() - 1));
        HpubReaderActivity reader = Robolectric.buildActivity(HpubReaderActivity.class, open).setup().get();
        // not archived yet, the reader shows the issue's overlay; its download records the issue
        assertTrue(StartDriver.runUntil(() -> reader.getSupportFragmentManager().findFragmentByTag("reader_overlay_fragment") != null, 20));
        StartDriver.tap(((ViewGroup) reader.getSupportFragmentManager().findFragmentByTag("reader_overlay_fragment").requireView()).getChildAt(1));
        assertTrue(StartDriver.runUntil(() -> archiveRows().contains("103/2023-04"), 20));
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "103/2023-04");
        assertTrue(new File(folder, "book.json").exists() && new File(folder, "page-1.html").exists() && new File(folder, "page-2.html").exists());
        assertTrue(StartDriver.runUntil(() -> backend.received("downloads").stream().anyMatch(r -> "103".equals(((Map<?, ?>) r).get("publicationId"))), 10));
        assertTrue(StartDriver.runUntil(() -> texts(card(home, "Autumn 2023")).contains("Downloaded"), 10));
    }

    /**
     * A row of the archive shown whole on the screen: Read opens January 2024 in the PDF reader, contents shows its three
     * pages' entries (closed by Back), options the issue's options dialog with its Delete issue (closed by its back arrow).
     */
    private static void rowActions(Activity home, View row) {
        for (int id : new int[] {R.id.issue_list_element_issue_name, R.id.issue_list_action_button, R.id.issue_list_element_toc_button}) {
            assertTrue(row.findViewById(id).toString(), onScreen(row.findViewById(id)));
        }
        StartDriver.tap(row.findViewById(R.id.issue_list_action_button));
        Intent read = nextStarted(home, PPPdfReaderActivity.class);
        assertEquals("2024-01", ((IssueModel) read.getParcelableExtra("paperlitsp.issuemodel")).getIssueId());
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        StartDriver.tap(row.findViewById(R.id.issue_list_element_toc_button));
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("PPNativeHomeActivity.tocFragment") != null
                && texts(fragments.findFragmentByTag("PPNativeHomeActivity.tocFragment").requireView()).contains("Page 1"), 30));
        RecyclerView entries = fragments.findFragmentByTag("PPNativeHomeActivity.tocFragment").requireView().findViewById(R.id.fragment_issue_table_of_contents_list);
        assertEquals(3, entries.getAdapter().getItemCount());
        StartDriver.back(home);
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("PPNativeHomeActivity.tocFragment") == null, 5));
        View options = openOptions(home, row);
        assertTrue(texts(options).containsAll(List.of("January 2024", "Delete issue")));
        StartDriver.tap(options.findViewById(R.id.archive_options_back));
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("ArchiveOptionsDialogFragment") == null, 5));
    }

    /** The row's options button opens the issue's options dialog: its view. */
    private static View openOptions(Activity home, View row) {
        assertTrue(onScreen(row.findViewById(R.id.issue_list_element_options)));
        StartDriver.tap(row.findViewById(R.id.issue_list_element_options));
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("ArchiveOptionsDialogFragment") != null
                && fragments.findFragmentByTag("ArchiveOptionsDialogFragment").getView() != null, 5));
        return fragments.findFragmentByTag("ArchiveOptionsDialogFragment").requireView();
    }

    /** A finger's swipe up the archive's page, from near its bottom to near its top. */
    private static void swipePageUp(Activity home) {
        View page = home.findViewById(R.id.archivePanelLayout);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        StartDriver.swipe(home, at[0] + page.getWidth() / 2f, at[1] + page.getHeight() - 10, at[0] + page.getWidth() / 2f, at[1] + 10);
    }

    /** Whether the whole view lies on the screen, with a size. */
    private static boolean onScreen(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** The HPUB issue's grid row, after a swipe of the archive's page: options, Delete issue, confirmed, delete its row and files. */
    private void deleteByOptions(Activity home) {
        deepLink(home, "ralsavia://openarchive");
        assertTrue(StartDriver.runUntil(() -> home.findViewById(R.id.archivePanelLayout).isShown() && count(home, R.id.rv_archivepanel_issues) == 1
                && texts(home.findViewById(R.id.rv_archivepanel_issues)).contains("Autumn 2023"), 20));
        swipePageUp(home);
        View options = openOptions(home, ((RecyclerView) home.findViewById(R.id.rv_archivepanel_issues)).getChildAt(0));
        StartDriver.tap(options.findViewById(R.id.archive_item_options_trash_text));
        FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        assertTrue(StartDriver.runUntil(() -> fragments.findFragmentByTag("ArchiveDeleteConfirmDialogFragment") != null
                && fragments.findFragmentByTag("ArchiveDeleteConfirmDialogFragment").getView() != null, 5));
        StartDriver.tap(dialogView(home, "ArchiveDeleteConfirmDialogFragment", R.id.archive_delete_confirm));
        assertTrue(StartDriver.runUntil(() -> archiveRows().isEmpty(), 10));
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "103/2023-04").exists());
        assertTrue(StartDriver.runUntil(() -> count(home, R.id.rv_archivepanel_issues) == 0, 10));
    }

    /** With no favourites left, the bookmarks' Edit, trash and Select all keep the empty list in edit mode, without a dialog. */
    private void emptyBookmarks(Activity home) {
        deepLink(home, "ralsavia://openbookmarks");
        assertTrue(StartDriver.runUntil(() -> home.findViewById(R.id.tv_archivepanel_no_issue) != null
                && home.findViewById(R.id.tv_archivepanel_no_issue).isShown(), 10));
        StartDriver.tap(home.findViewById(R.id.btn_archivepanel_modify));
        StartDriver.tap(home.findViewById(R.id.ib_archivepanel_delete));
        StartDriver.tap(home.findViewById(R.id.btn_archivepanel_select_all));
        assertEquals("Cancel", ((android.widget.TextView) home.findViewById(R.id.btn_archivepanel_modify)).getText().toString());
        assertTrue(home.findViewById(R.id.tv_archivepanel_no_issue).isShown());
        assertEquals(null, ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_yes_no"));
    }

    /** The smallest view that shows the title and a Download or Downloaded text: the title's card. */
    private static View card(Activity home, String title) {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v = found.isEmpty() ? null : found.get(0); v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (texts(v).stream().anyMatch(t -> t.startsWith("Download"))) {
                return v;
            }
        }
        return null;
    }

    /** Toggles one publication in the archive's publication filter, applies it and closes the filter. */
    private static void filterByPublication(Activity home, String name) {
        StartDriver.tap(home.findViewById(R.id.filterByPublicationLabel));
        StartDriver.run(1);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("ArchivePublicationsDialogFragment.Fragment");
        ArrayList<View> chips = new ArrayList<>();
        dialog.requireView().findViewsWithText(chips, name, View.FIND_VIEWS_WITH_TEXT);
        View chip = chips.get(0);
        while (!(chip.getParent() instanceof RecyclerView)) {
            chip = (View) chip.getParent();
        }
        StartDriver.tap(chip);
        View cta = dialog.requireView().findViewById(R.id.ctaButton);
        StartDriver.tap(cta.isShown() ? cta : dialog.requireView().findViewById(R.id.closeButton));
        StartDriver.run(1);
    }

    /** The number of items of the list with the id, -1 while it is not there. */
    private static int count(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A view of the dialog that the fragment with the tag shows. */
    private static View dialogView(Activity home, String tag, int id) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.requireView().findViewById(id);
    }

    /** A deep link delivered to the running home, as the system delivers a VIEW intent. */
    private static void deepLink(Activity home, String link) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** The next activity of the given class that the activity starts, others passed over; fails after a bound. */
    private static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        assertTrue(type.getSimpleName(), StartDriver.runUntil(() -> {
            for (Intent i; found[0] == null && (i = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        }, 30));
        return found[0];
    }

    /** The rows of dbIssues.downloadedIssues, as publication/issue. */
    private static List<String> archiveRows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("dbIssues").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT publicationId, issueId FROM downloadedIssues ORDER BY publicationId, issueId", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "/" + c.getString(1));
            }
        } finally {
            db.close();
        }
        return rows;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        StartDriver.collectTexts(view, out);
        return out;
    }
}
