package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ralsavia.reader.model.issue.PPIssue;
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

import java.nio.file.Paths;

import stubs.backend.StubBackend;

/**
 * Reading: from the home, a free PDF issue is downloaded from the stub server and opens in the
 * PDF reader (stubs/backend-data/issues.json: January 2024 of publication 101).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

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
    public void downloadingAFreeIssueOpensItInThePdfReader() throws Exception {
        Activity home = StartDriver.startToHome("reader@example.com", "secret1");
        StartDriver.tap(home, "Download");
        StartDriver.run(15);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PPPdfReaderActivity.class.getName(), open.getComponent().getClassName());
        Activity reader = Robolectric.buildActivity(PPPdfReaderActivity.class, open).setup().get();
        StartDriver.run(12);
        PPIssue issue = ((PPReaderView) reader.findViewById(R.id.reader_view)).getIssue();
        assertEquals("101", issue.getPublicationId());
        assertEquals("2024-01", issue.getIssueId());
    }
}
