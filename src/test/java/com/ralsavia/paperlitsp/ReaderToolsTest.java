package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import app.issue.MediaAnnotation;
import app.ralsavia.PPApplication;
import app.tracking.AnalyticsService;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubs.backend.StubBackend;

/**
 * The tools of the open PDF reader (January 2024 of publication 101, whose pages are the texts of
 * stubs/backend-data/issues.json), reached from the home and opened by the reader's own links
 * (ralsavia://search, ...), as the in-content router hands them on. The app starts once for the
 * class; the tools run one after the other in the one reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest {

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
    public void toolsOfTheOpenPdfReader() throws Exception {
        Activity home = StartDriver.startToHome("reader@example.com", "secret1");
        // the first launch's modals (modals.json) lie over the home: back closes them
        for (int k = 0; k < 3 && StartDriver.windows(home).size() > 1; k++) {
            StartDriver.back(home);
        }
        StartDriver.tap(home, "Download");
        StartDriver.run(15);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        PPPdfReaderActivity reader = Robolectric.buildActivity(PPPdfReaderActivity.class, open).setup().get();
        PPReaderView view = reader.findViewById(R.id.reader_view);
        assertTrue(StartDriver.runUntil(() -> view.getIssue() != null && view.getPageNumber() == 1, 12));

        searchFindsAWordOnlineAndOffline(reader, view);
        twoBookmarkedPagesListOneOpensOneIsRemoved(reader, view);
        aHighlightIsStoredAndRemoved(reader);
        aSelectedTextIsCopied(reader);
        sharingSendsThePageImage(reader, view);
        theSharingLinkOpensTheSharingPageOfTheIssue(reader);
        contentsAndThumbnailsGoToThePageTapped(reader, view);
        aPanelLinkOpensItsPage(reader);
        aNoteIsSavedAndAnEmptyOneRefused(reader); // last: the note tool stays over the page
    }

    /** The edit popup's highlight tool keeps the words dragged over on page 2; its remove tool drops them. */
    private void aHighlightIsStoredAndRemoved(PPPdfReaderActivity reader) {
        reader.getMenuHelper().goToPage(1, false);
        StartDriver.run(1);
        SharedPreferences store = reader.getSharedPreferences("Ralsavia.pageRects", Context.MODE_PRIVATE);
        // the second button adds highlights, the fourth removes those the drag meets
        for (int button : new int[] {R.id.second_button, R.id.fourth_button}) {
            PPApplication.openUrl(reader, "ralsavia://edit");
            StartDriver.run(1);
            StartDriver.tap(Shadows.shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
            StartDriver.run(1);
            String before = store.getString("pageRectCaches", "{}");
            // a drag while the engine does not hold the page's PDF part loads it and says Please wait: OK, and drag again
            for (int drag = 0; drag < 2 && before.equals(store.getString("pageRectCaches", "{}")); drag++) {
                if (drag > 0) {
                    StartDriver.tap(reader, "OK");
                }
                StartDriver.swipe(reader, 20, 60, 300, 460);
                StartDriver.run(1);
            }
            // page 2 is index 1 of the issue's entry; the drag covers its two lines of text
            JsonArray rects = JsonParser.parseString(store.getString("pageRectCaches", "{}")).getAsJsonObject()
                    .getAsJsonObject("101-2024-01").getAsJsonObject("1").getAsJsonArray("rect");
            assertEquals(button == R.id.second_button ? 2 : 0, rects.size());
            reader.onBackPressed();
            StartDriver.run(1);
        }
    }

    /** The edit popup's selection tool: the text dragged over on page 2 is offered and copied by Annotate. */
    private void aSelectedTextIsCopied(PPPdfReaderActivity reader) {
        PPApplication.openUrl(reader, "ralsavia://edit");
        StartDriver.run(1);
        StartDriver.tap(Shadows.shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.top_button));
        StartDriver.run(1);
        Dialog dialog = null;
        for (int drag = 0; drag < 2 && (dialog == null || !dialog.isShowing()); drag++) {
            StartDriver.swipe(reader, 20, 60, 300, 460);
            StartDriver.run(1);
            dialog = ShadowDialog.getLatestDialog();
        }
        StartDriver.tap(dialog.findViewById(R.id.action_annotate));
        StartDriver.run(1);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("January 2024 - page 2\nCapacitor selection for low ripple", copied);
    }

    /** A page's link to a panel of merged.json (the second, Shop) opens that panel's page. */
    private void aPanelLinkOpensItsPage(PPPdfReaderActivity reader) {
        Shadows.shadowOf(reader).clearNextStartedActivities();
        PPApplication.openUrl(reader, "ralsavia://androidPanelUrl?panelUrl=" + backend.baseUrl() + "/static/shop.html");
        assertTrue(StartDriver.runUntil(() -> Shadows.shadowOf(reader).peekNextStartedActivity() != null, 5));
        Intent page = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(PPHeaderActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/static/shop.html", page.getDataString());
    }

    /** The contents list and the thumbnails grid are hidden until their link, then go to the page tapped. */
    private void contentsAndThumbnailsGoToThePageTapped(PPPdfReaderActivity reader, PPReaderView view) {
        reader.getMenuHelper().goToPage(0, false);
        StartDriver.run(1);
        View contents = reader.findViewById(R.id.toc_content);
        assertEquals(View.GONE, contents.getVisibility());
        openTool(reader, "ralsavia://toc", contents);
        ListView list = reader.findViewById(R.id.toc_list);
        assertEquals(3, list.getAdapter().getCount());
        StartDriver.run(1);
        StartDriver.tap(list.getChildAt(2));
        StartDriver.run(1);
        assertEquals(3, view.getPageNumber());

        View tools = fragment(reader, R.id.tools_panel_container).getView();
        assertEquals(View.GONE, tools.getVisibility());
        openTool(reader, "ralsavia://thumbnails", tools);
        // the link reports the issue's screen (issue_screen_name, named by its ids) to the app's analytics trackers
        ArrayList<Object> hits = new ArrayList<>();
        assertTrue(StartDriver.runUntil(() -> {
            hits.addAll(AnalyticsService.getInstance(reader).takePendingHits());
            return hits.stream().anyMatch(hit -> "issue/101/2024-01".equals(((Map<?, ?>) hit).get("&cd1")));
        }, 10));
        GridView grid = tools.findViewById(R.id.grid_view);
        StartDriver.run(1);
        // the grid starts with a blank cell, then pages 1 to 3
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getChildAt(2);
        assertTrue(((ViewGroup) cell).getChildAt(0) instanceof ImageView);
        StartDriver.tap(cell);
        StartDriver.run(1);
        assertEquals(2, view.getPageNumber());
    }

    /** The share link captures the page shown and offers it as a JPEG to a chooser. */
    private void sharingSendsThePageImage(PPPdfReaderActivity reader, PPReaderView view) {
        Shadows.shadowOf(reader).clearNextStartedActivities();
        PPApplication.openUrl(reader, "ralsavia://share");
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue(StartDriver.runUntil(() -> {
            view.draw(new Canvas(screen));
            return Shadows.shadowOf(reader).peekNextStartedActivity() != null;
        }, 10));
        assertFalse(reader.isFinishing());
        Intent chooser = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        File page = new File(reader.getExternalFilesDir(null), "tmp/temporary_file.jpg");
        assertTrue(page.length() > 0);
        comeBack(reader); // from the chooser
    }

    /** The sharing link opens merged.json's sharing-url, its placeholders filled with the ids of the issue read. */
    private void theSharingLinkOpensTheSharingPageOfTheIssue(PPPdfReaderActivity reader) {
        Shadows.shadowOf(reader).clearNextStartedActivities();
        PPApplication.openUrl(reader, "ralsavia://sharing");
        assertTrue(StartDriver.runUntil(() -> Shadows.shadowOf(reader).peekNextStartedActivity() != null, 5));
        assertEquals(backend.baseUrl() + "/static/share.html?publicationId=101&issueId=2024-01",
                Shadows.shadowOf(reader).getNextStartedActivity().getDataString());
    }

    /** The edit link's popup picks the note tool; a tap on page 2 asks for the note's text. */
    private void aNoteIsSavedAndAnEmptyOneRefused(PPPdfReaderActivity reader) throws Exception {
        reader.getMenuHelper().goToPage(1, false);
        StartDriver.run(1);
        File notes = new FileHelper(reader).getDirFile("PPNotes", "PPNotes.json");
        assertFalse(notes.exists());
        PPApplication.openUrl(reader, "ralsavia://edit");
        StartDriver.run(1);
        PopupWindow popup = Shadows.shadowOf(reader.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        StartDriver.tap(popup.getContentView().findViewById(R.id.third_button));
        StartDriver.run(1);
        // a tap while the engine does not hold the page's PDF part loads it and says Please wait: OK, and tap again
        Dialog dialog = null;
        for (int tap = 0; tap < 2 && (dialog == null || dialog.findViewById(R.id.note_text) == null); tap++) {
            if (dialog != null) {
                StartDriver.tap(reader, "OK");
            }
            StartDriver.tap(reader, 120, 160);
            StartDriver.run(1);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog.isShowing());
        EditText input = dialog.findViewById(R.id.note_text);
        Button save = dialog.findViewById(R.id.save_button);
        assertEquals("Save", save.getText().toString());
        // a blank note is refused: the dialog stays with its error, nothing is written
        type(input, "  ");
        StartDriver.tap(save);
        StartDriver.run(1);
        assertTrue(dialog.isShowing());
        assertEquals(reader.getString(R.string.empty_note_error), String.valueOf(input.getError()));
        assertFalse(notes.exists());
        // the text typed over it is saved
        keys(input, "Check the ripple figures");
        StartDriver.tap(save);
        StartDriver.run(1);
        assertFalse(dialog.isShowing());
        String saved = new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("Check the ripple figures"));
    }

    /** Pages 1 and 3 are bookmarked from the panel; the first opens the reader at its page, the other goes. */
    private void twoBookmarkedPagesListOneOpensOneIsRemoved(PPPdfReaderActivity reader, PPReaderView view) {
        View panel = fragment(reader, R.id.bookmarks_view).getView();
        ListView list = panel.findViewById(R.id.bookmark_list);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.empty_label).getVisibility());
        assertEquals("No bookmarks", ((TextView) panel.findViewById(R.id.empty_label)).getText().toString());
        for (int page : new int[] {0, 2}) {
            reader.getMenuHelper().goToPage(page, false);
            StartDriver.run(1);
            openTool(reader, "ralsavia://bookmarks", panel);
            StartDriver.tap(panel.findViewById(R.id.bookmark_button));
            StartDriver.run(1);
            // the current page is bookmarked: its button hides, the list stays
            assertEquals(View.GONE, panel.findViewById(R.id.bookmark_panel).getVisibility());
            assertEquals(View.VISIBLE, list.getVisibility());
        }
        assertEquals(2, list.getAdapter().getCount());
        // a row's title is its page, its subtitle the reader's (the publication id)
        assertEquals("Page 3", ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());
        assertEquals("101", ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_subtitle)).getText().toString());
        Shadows.shadowOf(reader).clearNextStartedActivities(); // the reader help, started by the first reader
        StartDriver.tap(list.getChildAt(0));
        StartDriver.run(2);
        Intent open = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(PPPdfReaderActivity.class.getName(), open.getComponent().getClassName());
        // the newest bookmark comes first: page 3, in the issue the reader shows
        assertEquals(3, open.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
        IssueModel model = open.getParcelableExtra("paperlitsp.issuemodel");
        assertEquals("101", model.getPublicationId());
        assertEquals("2024-01", model.getIssueId());
        comeBack(reader); // from the reader it opened
        StartDriver.tap(list.getChildAt(1).findViewById(R.id.remove_bookmark_button));
        StartDriver.run(1);
        assertEquals(1, list.getAdapter().getCount());
        // page 1 is no longer bookmarked: the panel offers its button again
        reader.getMenuHelper().goToPage(0, false);
        StartDriver.run(1);
        openTool(reader, "ralsavia://bookmarks", panel);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.bookmark_panel).getVisibility());
        PPApplication.openUrl(reader, "ralsavia://bookmarks");
        StartDriver.run(1);
    }

    /** "capacitor" is on page 2 only; online the stub's pdfsearch finds it, offline the PDF file. */
    private void searchFindsAWordOnlineAndOffline(PPPdfReaderActivity reader, PPReaderView view) {
        View panel = fragment(reader, R.id.search_view).getView();
        ListView results = panel.findViewById(R.id.result_list);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            network(reader, type);
            openTool(reader, "ralsavia://search", panel.findViewById(R.id.search_panel));
            search(panel, "Capacitor");
            assertTrue(StartDriver.runUntil(() -> results.getAdapter().getCount() > 1, 10));
            assertEquals(2, results.getAdapter().getCount()); // the hit and the list's footer
            assertTrue(reader.getIssue().getPage(2).getAnnotations().stream().anyMatch(m -> "search".equals(m.getCategory())));
            StartDriver.tap(results.getChildAt(0));
            StartDriver.run(1);
            assertEquals(2, view.getPageNumber());
            reader.getMenuHelper().goToPage(0, false);
            StartDriver.run(1);
        }
        openTool(reader, "ralsavia://search", panel.findViewById(R.id.search_panel));
        search(panel, "transformer");
        View empty = panel.findViewById(R.id.empty_view);
        assertTrue(StartDriver.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10));
        assertEquals("No results", ((TextView) empty).getText().toString());
        // this search took the Capacitor search marks off page 2, and none was kept as a highlight
        for (MediaAnnotation mark : reader.getIssue().getPage(2).getAnnotations()) {
            assertFalse(mark.getCategory(), Arrays.asList("highlight", "search").contains(mark.getCategory()));
        }
        // the clear button beside the field empties it
        EditText input = panel.findViewById(R.id.search_input);
        assertEquals("transformer", input.getText().toString());
        StartDriver.tap(panel.findViewById(R.id.clear_button));
        assertEquals("", input.getText().toString());
        StartDriver.tap(panel.findViewById(R.id.close_button));
        StartDriver.run(1);
        // the closed panel takes no touch: a swipe turns the page
        StartDriver.swipe(reader, 220, 445, 70, 445);
        assertTrue(StartDriver.runUntil(() -> view.getPageNumber() == 2, 3));
    }

    /** The reader's link opens the tool's panel once the panel's last slide-out has ended. */
    private static void openTool(Activity reader, String link, View panel) {
        StartDriver.runUntil(() -> panel.getVisibility() != View.VISIBLE, 3);
        PPApplication.openUrl(reader, link);
        assertTrue(StartDriver.runUntil(() -> panel.getVisibility() == View.VISIBLE, 3));
    }

    /** Types the word into the search field and presses the keyboard's search key. */
    private static void search(View panel, String text) {
        EditText input = panel.findViewById(R.id.search_input);
        type(input, text);
        assertEquals(text, input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Replaces the field's text as a user does: a tap on it, then the keys. */
    private static void type(EditText field, String text) {
        StartDriver.tap(field);
        keys(field, text);
    }

    /** The keyboard's End, a Delete a character of the focused field, then the text's keys, through its window. */
    private static void keys(EditText field, String text) {
        ArrayList<KeyEvent> keys = new ArrayList<>();
        for (int i = -1; i < field.length(); i++) {
            int code = i < 0 ? KeyEvent.KEYCODE_MOVE_END : KeyEvent.KEYCODE_DEL;
            keys.addAll(Arrays.asList(new KeyEvent(KeyEvent.ACTION_DOWN, code), new KeyEvent(KeyEvent.ACTION_UP, code)));
        }
        keys.addAll(Arrays.asList(KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())));
        for (KeyEvent key : keys) {
            field.getRootView().dispatchKeyEvent(key);
        }
    }

    /** The user comes back to the reader from an activity it started: it stops, then resumes and drops its Please wait. */
    private static void comeBack(Activity reader) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(reader);
        system.callActivityOnStop(reader);
        system.callActivityOnRestart(reader);
        system.callActivityOnStart(reader);
        system.callActivityOnResume(reader);
        StartDriver.run(1);
    }

    private static Fragment fragment(Activity reader, int id) {
        return ((FragmentActivity) reader).getSupportFragmentManager().findFragmentById(id);
    }

    private static void network(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
