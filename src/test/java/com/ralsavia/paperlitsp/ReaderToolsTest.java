package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ralsavia.PPApplication;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Paths;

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
        StartDriver.tap(home, "Download");
        StartDriver.run(15);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        PPPdfReaderActivity reader = Robolectric.buildActivity(PPPdfReaderActivity.class, open).setup().get();
        PPReaderView view = reader.findViewById(R.id.reader_view);
        assertTrue(StartDriver.runUntil(() -> view.getIssue() != null && view.getPageNumber() == 1, 12));

        searchFindsAWordOnlineAndOffline(reader, view);
    }

    /** "capacitor" is on page 2 only; online the stub's pdfsearch finds it, offline the PDF file. */
    private void searchFindsAWordOnlineAndOffline(PPPdfReaderActivity reader, PPReaderView view) {
        View panel = fragment(reader, R.id.search_view).getView();
        ListView results = panel.findViewById(R.id.result_list);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            network(reader, type);
            PPApplication.openUrl(reader, "ralsavia://search");
            StartDriver.run(1);
            assertEquals(View.VISIBLE, panel.findViewById(R.id.search_panel).getVisibility());
            search(panel, "Capacitor");
            assertTrue(StartDriver.runUntil(() -> results.getAdapter().getCount() > 1, 10));
            assertEquals(2, results.getAdapter().getCount()); // the hit and the list's footer
            results.performItemClick(results.getChildAt(0), 0, 0);
            StartDriver.run(1);
            assertEquals(2, view.getPageNumber());
            reader.getMenuHelper().goToPage(0, false);
            StartDriver.run(1);
        }
        search(panel, "transformer");
        View empty = panel.findViewById(R.id.empty_view);
        assertTrue(StartDriver.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10));
        assertEquals("No results", ((android.widget.TextView) empty).getText().toString());
        panel.findViewById(R.id.close_button).performClick();
        StartDriver.run(1);
    }

    private static void search(View panel, String text) {
        EditText input = panel.findViewById(R.id.search_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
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
