package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.article2.ArticleAnnotationsFragment;
import app.cache.download.IssueCache;
import app.dradavo.PdfCache;
import app.reader.overlay.ReaderOverlayFragment;

import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.tecnichenuove.elettro.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;

import reader.pager.PageAdapter;
import stubs.backend.StubBackend;

/**
 * Reading: from the home, free issues are downloaded from the stub server and open in their
 * readers (stubs/backend-data/issues.json). The app starts once for the class, as each start is a
 * new process: the jobs run one after the other in that start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private static final String HELP = "http://127.0.0.1:8089/static/reader-help.html";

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
    public void freeIssuesOpenInTheirReadersAndTurnTheirPages() throws Exception {
        Activity home = StartDriver.startToHome("reader@example.com", "secret1");
        // the first launch's modals (modals.json) lie over the home: back closes them
        for (int k = 0; k < 3 && StartDriver.windows(home).size() > 1; k++) {
            StartDriver.back(home);
        }
        pdfIssueOpensWithItsPagesTurnsAndCloses(home);
        folioIssueOpensAndTurnsItsPages(home);
        hpubIssueDownloadsAndTurnsItsPages(home);
    }

    /** January 2024 of publication 101: a three-page PDF. */
    private void pdfIssueOpensWithItsPagesTurnsAndCloses(Activity home) throws Exception {
        StartDriver.tap(home, "Download");
        StartDriver.run(15);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PPPdfReaderActivity.class.getName(), open.getComponent().getClassName());
        Activity reader = Robolectric.buildActivity(PPPdfReaderActivity.class, open).setup().get();
        PPReaderView view = reader.findViewById(R.id.reader_view);
        StartDriver.runUntil(() -> view.getIssue() != null && view.getPageNumber() == 1, 12);
        PPIssue issue = view.getIssue();
        assertEquals("101", issue.getPublicationId());
        assertEquals("2024-01", issue.getIssueId());
        assertEquals(3, issue.getPageCount());
        assertEquals(1, view.getPageNumber());
        // the first open of a reader shows the reader help (merged.json's reader-help) in the browser
        ArrayList<String> started = new ArrayList<>();
        assertTrue(StartDriver.runUntil(() -> {
            started.addAll(startedUrls(reader));
            return started.contains(HELP);
        }, 5));

        swipe(reader, view, 220, 70);
        assertEquals(2, view.getPageNumber());
        // a tap below the page, where the tap areas lie, hides the scrubber that the page turn left; the next shows the bar and the scrubber
        ActionBar bar = ((AppCompatActivity) reader).getSupportActionBar();
        View scrubber = reader.findViewById(R.id.scrubber_container);
        StartDriver.tap(reader, 20, 850);
        assertTrue(StartDriver.runUntil(() -> !bar.isShowing() && !scrubber.isShown(), 3));
        StartDriver.tap(reader, 20, 850);
        assertTrue(StartDriver.runUntil(() -> bar.isShowing() && scrubber.isShown(), 3));
        StartDriver.tap(reader, 20, 850);
        assertTrue(StartDriver.runUntil(() -> !bar.isShowing() && !scrubber.isShown(), 3));
        swipe(reader, view, 220, 70);
        assertEquals(3, view.getPageNumber());
        // the last page is drawn from the PDF, as the others
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue(StartDriver.runUntil(() -> {
            view.draw(new Canvas(screen));
            return PdfCache.getInstance().getPageBitmap(issue.getPage(3)) != null;
        }, 8));

        articleAnnotationOpensTheArticleView(reader, view);
        // the toolbar's item from merged.json (ui-toolbar-url-pdf-1: its text and icon): "Pages" in the bar opens the thumbnails
        MenuItem pages = Shadows.shadowOf(reader).getOptionsMenu().getItem(0);
        assertEquals("Pages", pages.getTitle().toString());
        assertTrue(pages.getIcon() != null);
        StartDriver.tap(reader, 20, 850);
        assertTrue(StartDriver.runUntil(() -> bar.isShowing(), 3));
        ArrayList<View> icons = new ArrayList<>();
        reader.getWindow().getDecorView().findViewsWithText(icons, "Pages", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        StartDriver.tap(icons.get(0));
        View thumbnails = ((FragmentActivity) reader).getSupportFragmentManager().findFragmentById(R.id.tools_panel_container).getView();
        assertTrue(StartDriver.runUntil(() -> thumbnails.isShown(), 3));
        assertFalse(reader.isFinishing());

        // the first back hides the reader's panels, the next one closes the reader
        reader.onBackPressed();
        StartDriver.run(1);
        assertFalse(reader.isFinishing());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());

        // January 2024 opened again from the home resumes at the page left (3); the reader turned with the device
        // (recreated from its saved state) still holds that issue
        tapIn(home, "January 2024", "Downloaded");
        StartDriver.run(3);
        Intent again = Shadows.shadowOf(home).getNextStartedActivity();
        while (again != null && !again.getComponent().getClassName().equals(PPPdfReaderActivity.class.getName())) {
            again = Shadows.shadowOf(home).getNextStartedActivity();
        }
        assertEquals(3, again.getIntExtra("READER_INTENT_PAGE_NUMBER", 0));
        ActivityController<PPPdfReaderActivity> resumed = Robolectric.buildActivity(PPPdfReaderActivity.class, again).setup();
        PPReaderView shown = resumed.get().findViewById(R.id.reader_view);
        assertTrue(StartDriver.runUntil(() -> shown.getIssue() != null && shown.getPageNumber() == 3, 12));
        resumed.recreate();
        PPReaderView turned = resumed.get().findViewById(R.id.reader_view);
        StartDriver.runUntil(() -> turned.getIssue() != null && turned.getIssue().getPageCount() == 3, 12);
        PPIssue kept = turned.getIssue();
        assertEquals("101/2024-01", kept == null ? null : kept.getPublicationId() + "/" + kept.getIssueId());
        assertEquals(3, kept.getPageCount());
        for (int k = 0; k < 3 && !resumed.get().isFinishing(); k++) {
            resumed.get().onBackPressed();
        }
    }

    /** Each page of January 2024 is one article (the page sheet's annotation): a tap opens it in the article view. */
    private void articleAnnotationOpensTheArticleView(Activity reader, PPReaderView view) {
        StartDriver.tap(reader, 160, 235);
        StartDriver.run(1);
        Intent open = Shadows.shadowOf(reader).getNextStartedActivity();
        while (open != null && !open.getComponent().getClassName().equals(ArticleAnnotationsActivity.class.getName())) {
            open = Shadows.shadowOf(reader).getNextStartedActivity();  // other starts still queued (the reader help)
        }
        FragmentActivity article = Robolectric.buildActivity(ArticleAnnotationsActivity.class, open).setup().get();
        StartDriver.run(2);
        ViewPager pager = article.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        String text = null;
        for (Fragment page : article.getSupportFragmentManager().getFragments()) {
            if (open.getData().toString().equals(((ArticleAnnotationsFragment) page).getArticleUrl())) {
                text = ((ArticleAnnotationsFragment) page).getArticle().getPlainText();
            }
        }
        assertEquals("Test bench: ten bench supplies", text);
        // Share in the article's bar hands the chooser the article's title, without the device identifier
        ArrayList<View> share = new ArrayList<>();
        article.getWindow().getDecorView().findViewsWithText(share, article.getString(R.string.article_share_label), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        StartDriver.tap(share.get(0));
        Intent chooser = Shadows.shadowOf(article).getNextStartedActivity();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TITLE));
    }

    /** December 2023 of publication 101: a folio of two content stacks, further down the home's list. */
    private void folioIssueOpensAndTurnsItsPages(Activity home) throws Exception {
        View row = find(home, "January 2024");
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartDriver.run(1);
        tapIn(home, "December 2023", "Download");
        StartDriver.run(15);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PPFolioReaderActivity.class.getName(), open.getComponent().getClassName());
        Activity reader = Robolectric.buildActivity(PPFolioReaderActivity.class, open).setup().get();
        ViewPager pager = reader.findViewById(R.id.view_pager);
        assertTrue(StartDriver.runUntil(() -> pager.getAdapter() != null, 15));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // each page shows its stack's page (issues.json, 1004; Content.stackZip), not the loading view
        PageAdapter adapter = (PageAdapter) pager.getAdapter();
        assertTrue(StartDriver.runUntil(() -> adapter.getCurrentContentView() != null, 5));
        ContentStackView first = adapter.getCurrentContentView();
        assertTrue(pageShows(reader, first, "<h1>December 2023</h1><p>Solid state relays</p>"));
        // a swipe from the middle of the screen, where the middle tap area lies
        swipe(reader, pager, 250, 80);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(StartDriver.runUntil(() -> adapter.getCurrentContentView() != first, 5));
        assertTrue(pageShows(reader, adapter.getCurrentContentView(), "<h1>December 2023</h1><p>Contact wear in practice</p>"));
        // the help was shown once, by the first reader
        assertFalse(startedUrls(reader).contains(HELP));
    }

    /** Whether the folio page of this stack, once loaded (its loading view gone), shows its page.html with this text. */
    private static boolean pageShows(Activity reader, ContentStackView stack, String text) throws Exception {
        View loading = ((View) stack.getParent().getParent().getParent()).findViewById(R.id.page_container);
        ViewGroup pages = stack.findViewById(R.id.page_container);
        if (!StartDriver.runUntil(() -> loading.getVisibility() == View.GONE && pages.getChildCount() > 0
                && Shadows.shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl() != null, 15)) {
            return false;
        }
        String url = Shadows.shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl();
        File page = new File(reader.getFilesDir(), url.replace("https://appassets.androidplatform.net/public", ""));
        return new String(java.nio.file.Files.readAllBytes(page.toPath()), "UTF-8").contains(text);
    }

    /** Autumn 2023 of publication 103 (the selection bar's Home Systems): an HPUB book of two pages. */
    private void hpubIssueDownloadsAndTurnsItsPages(Activity home) throws Exception {
        StartDriver.tap(home, "Home Systems");
        assertTrue(StartDriver.runUntil(() -> texts(home).contains("Autumn 2023"), 10));
        tapIn(home, "Autumn 2023", "Download");
        StartDriver.run(3);
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HpubReaderActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<HpubReaderActivity> hpub = Robolectric.buildActivity(HpubReaderActivity.class, open).setup();
        FragmentActivity reader = hpub.get();
        // the reader offers the download in its overlay: a button over the issue's preview
        assertTrue(StartDriver.runUntil(() -> reader.getSupportFragmentManager().findFragmentByTag(ReaderOverlayFragment.TAG) != null, 10));
        ViewGroup overlay = (ViewGroup) reader.getSupportFragmentManager().findFragmentByTag(ReaderOverlayFragment.TAG).getView();
        StartDriver.tap(overlay.getChildAt(1));
        assertTrue(StartDriver.runUntil(() -> reader.findViewById(R.id.view_pager) != null, 15));
        ViewPager pager = reader.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // each page's load leaves the toolbar off screen; Robolectric's WebView loads nothing, so the engine's
        // end of each page's load (its client's onPageFinished) is played here
        View toolbar = reader.findViewById(R.id.toolbar);
        View bookmarks = reader.getSupportFragmentManager().findFragmentById(R.id.bookmarks_fragment).getView();
        assertTrue(onScreen(toolbar));
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView page = pager.getChildAt(i).findViewById(R.id.page_web_view);
            Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, Shadows.shadowOf(page).getLastLoadedUrl());
        }
        assertTrue(StartDriver.runUntil(() -> !onScreen(toolbar), 3));
        // the bookmarks panel starts closed; a tap on the page shows the toolbar, the next hides it
        assertFalse(bookmarks.isShown());
        tapPage(pager);
        assertTrue(StartDriver.runUntil(() -> onScreen(toolbar) && toolbar.getTranslationY() == 0, 3));
        tapPage(pager);
        assertTrue(StartDriver.runUntil(() -> !onScreen(toolbar), 3));
        // a swipe still turns the page
        swipe(reader, pager, 250, 80);
        assertEquals(1, pager.getCurrentItem());

        // the reader turned with the device (recreated from its saved state) loads its issue again: the toolbar offers the bookmarks
        hpub.recreate();
        FragmentActivity turned = hpub.get();
        StartDriver.runUntil(() -> ((Toolbar) turned.findViewById(R.id.toolbar)).getMenu().findItem(R.id.bookmarks_item) != null, 10);
        MenuItem bookmarksItem = ((Toolbar) turned.findViewById(R.id.toolbar)).getMenu().findItem(R.id.bookmarks_item);
        assertEquals("Bookmarks", bookmarksItem == null ? null : bookmarksItem.getTitle().toString());
        assertTrue(bookmarksItem.isVisible());
        assertEquals("103/2023-04", ((HpubReaderActivity) turned).getIssue().getPublicationId() + "/" + ((HpubReaderActivity) turned).getIssue().getIssueId());

        // the book.json on the device broken (emptied): the reader opened again offers the download again, with no pages
        String bookJson = IssueCache.getCurrentInstance().getIssueRootPath(new PPIssue("103", "2023-04")) + "book.json";
        java.nio.file.Files.write(Paths.get(bookJson), new byte[0]);
        FragmentActivity again = Robolectric.buildActivity(HpubReaderActivity.class, open).setup().get();
        assertTrue(StartDriver.runUntil(() -> again.getSupportFragmentManager().findFragmentByTag(ReaderOverlayFragment.TAG) != null, 10));
        StartDriver.tap(((ViewGroup) again.getSupportFragmentManager().findFragmentByTag(ReaderOverlayFragment.TAG).getView()).getChildAt(1));
        StartDriver.run(2);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(ReaderOverlayFragment.TAG) != null);
        assertTrue(again.findViewById(R.id.view_pager) == null);
    }

    /** Whether the view shows on screen: some of it lies below the window's top edge. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && at[1] + view.getHeight() > 0;
    }

    /**
     * A finger's tap on the HPUB page shown, half a second after the last (not a double tap): on a device the page's
     * web view takes it; under Robolectric the web view has no size, so the DOWN and UP go to the web view's own
     * touch handling (its dispatchTouchEvent), as the window would send them.
     */
    private static void tapPage(ViewPager pager) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i).findViewById(R.id.page_web_view);
            }
        }
        long time = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 200, 400, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, 200, 400, 0));
    }

    /** The addresses of the activities started since the last look (the queue is drained). */
    private static ArrayList<String> startedUrls(Activity activity) {
        ArrayList<String> urls = new ArrayList<>();
        for (Intent i = Shadows.shadowOf(activity).getNextStartedActivity(); i != null; i = Shadows.shadowOf(activity).getNextStartedActivity()) {
            urls.add(String.valueOf(i.getData()));
        }
        return urls;
    }

    private static ArrayList<String> texts(Activity activity) {
        ArrayList<String> out = new ArrayList<>();
        StartDriver.collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static View find(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    /** Taps the view showing the text inside the list row that shows the label. */
    private static void tapIn(Activity activity, String label, String text) {
        for (View row = find(activity, label); row != null; row = (View) row.getParent()) {
            ArrayList<View> views = new ArrayList<>();
            row.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            if (!views.isEmpty()) {
                StartDriver.tap(views.get(0));
                return;
            }
        }
    }

    /** A horizontal swipe through the reader's window across the view's middle. */
    private static void swipe(Activity reader, View view, float fromX, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        StartDriver.swipe(reader, fromX, at[1] + view.getHeight() / 2f, toX, at[1] + view.getHeight() / 2f);
    }
}
