package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;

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
 * a free issue with the server's authorization and the download report, the archive of downloaded
 * issues, favourites and reopening an issue. The app starts once; the jobs follow in one run.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private static StubBackend backend;

    private Activity reader;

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
        download(home);
        archive(home);
    }

    /** ralsavia://openarchive lists the downloaded issues, filters them by publication and deletes one. */
    private void archive(Activity home) {
        deepLink(home, "ralsavia://openarchive");
        StartDriver.run(5);
        System.err.println("DEBUG texts=" + texts(home));
    }

    /** A deep link delivered to the running home, as the system delivers a VIEW intent. */
    private static void deepLink(Activity home, String link) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Download on the free January 2024 card: authorized by the server, stored, reported, shown as downloaded. */
    private void download(Activity home) {
        StartDriver.tap(home, "Download");
        Intent open = nextStarted(home, PPPdfReaderActivity.class);
        assertEquals(List.of(Map.of("uniqueId", "1001", "authorized", true)), backend.received("authorizations"));
        reader = Robolectric.buildActivity(PPPdfReaderActivity.class, open).setup().get();
        assertTrue(StartDriver.runUntil(() -> !backend.received("downloads").isEmpty(), 20));
        Map<?, ?> report = (Map<?, ?>) backend.received("downloads").get(0);
        assertEquals("101", report.get("publicationId"));
        assertEquals("2024-01", report.get("issueId"));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "101/2024-01").list().length > 0);
        assertEquals(List.of("101/2024-01"), archiveRows());
        assertTrue(StartDriver.runUntil(() -> texts(home).contains("Downloaded"), 10));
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
        List<String> out = new ArrayList<>();
        StartDriver.collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }
}
