/*
 * Runs the PDF issue reader screen. It loads a PPIssue through issueLoader and, once the loaded
 * issue comes back, hands it to the readerState renderer. It streams the PDF part for the current
 * page into the pdfInfo engine and supplies page, thumbnail and table-of-contents data to the
 * adapters and readerEngine that call back into it. The usual path is onCreate, then prepareIssue,
 * then setIssue, then openIssue, and finally the load callback showIssue, which sets currentIssue.
 * Most getters need currentIssue to be set. prepareIssue also writes the last opened issue to
 * infoReader.json, so an issue that arrives with no ids can be restored from it.
 */
package com.ralsavia.reader.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ScrollListener;

import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;

import app.ralsavia.PPApplication;
import app.ralsavia.PagePosition;
import app.ralsavia.PageRenderer;
import app.pdfpage.PageView;
import app.ralsavia.ReaderHost;
import app.ralsavia.IssueScreen;

import app.pdfpage.ArticleHost;
import app.fenronor.view.ReaderIds;
import app.fenronor.view.ReaderLayouts;
import app.fenronor.view.ReaderStrings;

import app.advertising.BannerAdvertiser;
import app.advertising.BannerAdvertiserFactory;
import app.advertising.EmptyBannerAdvertiser;

import app.archive.IssueArchive;
import app.article.ArticleLinkOpener;
import app.gallery.PageStripAdapter;
import app.gallery.ThumbnailAdapter;
import app.host.AppConfiguration;
import app.host.ArticleInfo;
import app.host.ApiClient;
import app.images.BitmapLoader;
import app.issue.IssueRequest;
import app.dradavo.IssueDownloader;
import app.dradavo.PdfCache;
import app.dradavo.StreamConsumer;
import app.pdf.engine.PdfEngine;
import app.reader.base.BaseReaderActivity;
import app.telemetry.StringUtils;
import app.webview.HeaderMode;

import checks.ViewAssert;

import issue.IssueProvider;
import reader.ReaderCallback;

import logging.Logger;

import markup.Annotation;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reader.navigation.ReaderController;
import reader.navigation.ReaderNavigation;
import reader.navigation.TouchListener;

/**
 * Acts as its own controller, issue provider, scroll and stream consumer and issue screen.
 * ReaderNavigation, the adapters and PdfCache all receive this activity and call back into the
 * methods below.
 */
public class PPPdfReaderActivity extends BaseReaderActivity implements ReaderController, IssueProvider, ScrollListener, StreamConsumer, IssueScreen {

    /**
     * Set in onCreate and again in onResume. onDestroy clears it only while it still points at
     * this instance, so a newer reader that has resumed keeps its reference.
     */
    private static PPPdfReaderActivity activeInstance;

    /**
     * Built lazily by createPageAdapter(). It is replaced when the issue becomes ready and when
     * the configuration changes, because the item size depends on the display height.
     */
    private BaseAdapter pageAdapter;
    private View bottomControls;
    private View topControls;
    private ImageView nextPageButton;
    private ImageView previousPageButton;
    private ImageView menuButton;
    private ImageView textExtractionButton;
    /**
     * Holds a configuration that readerEngine rejected with IllegalStateException in
     * onConfigurationChanged. onResumeFragments replays it and then clears it.
     */
    private Configuration pendingConfiguration;
    /**
     * Is null until the loader's callback reaches showIssue, and is cleared again by
     * onIssueChanged and onIssueRemoved. Several getters below dereference it without a null
     * check.
     */
    private PPIssue currentIssue;
    private PPPart currentPart;
    /**
     * Set to true at the end of prepareIssue. The next onResume then skips the renderer's own
     * onResume once and resets the flag.
     */
    private boolean skipResumeReload = false;
    private final BannerAdvertiserFactory adProviderFactory = new BannerAdvertiserFactory();
    private BannerAdvertiser bannerAd = new EmptyBannerAdvertiser();
    private IssueDownloader downloadManager;
    /**
     * Set to false in openIssue when storage reports the issue as locked. Set to true when
     * onPositionScrolled receives 100 percent. onResume uses it to decide whether to listen for
     * download progress again.
     */
    private boolean issueDownloaded;
    /**
     * Holds the cache keys of thumbnail fetches that have started and not yet finished.
     * getOrRequestThumbnailUri uses it so each key is fetched only once at a time, and removes the
     * key on success or error.
     */
    private final List pendingThumbnailUris = new ArrayList<>();
    BitmapLoader resourceCache;
    private ReaderCallback readerEngine;
    ApiClient apiClient;
    IssueRequest issueLoader;

    /**
     * Sets up all flip button onClick listeners and triggers the initial positioning of the
     * flip buttons.
     */
    private void setupPageFlipControls() {
        // Each button is wired only when its drawable loads from resourceCache. Otherwise the view
        // keeps its layout-defined visibility and gets no click listener.
        setupFlipButton(nextPageButton, "ui-page-flip-button-next", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnPage(true);
            }
        });

        setupFlipButton(previousPageButton, "ui-page-flip-button-previous", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnPage(false);
            }
        });

        setupFlipButton(menuButton, "ui-page-flip-button-menu", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });

        // The text extraction button is wired only while the issue is not flagged available.
        if (!isIssueAvailable()) {
            setupFlipButton(textExtractionButton, "text_extraction", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCurrentArticle();
                }
            });
        }

        // positionFlipButton reads view heights, so it has to wait until after the first layout.
        // Each listener removes itself before running, so the positioning happens only once per
        // container here, and later changes go through onConfigurationChanged.
        bottomControls.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        bottomControls.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        positionFlipButton(bottomControls, getResources().getConfiguration().orientation);
                    }
                });

        topControls.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        topControls.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        positionFlipButton(topControls, getResources().getConfiguration().orientation);
                    }
                });
    }

    /**
     * Maps in-page search match bounds onto the corresponding {@link PPPage} instances so that the
     * reader renderer can highlight them when displaying the page.
     */
    private void applyHighlights() {
        // The search results map zero-based page indexes, held as strings, to the matched
        // rectangles. getPage is one-based, so a key of "0" places its rectangles on page 1. A key
        // that is not a number makes Integer.parseInt throw.
        Set<Map.Entry<String, ArrayList<Rect>>> matches = PPApplication.requireAppInstance().getSearch()
                .getOrCreate(currentIssue.getPublicationId(), currentIssue.getIssueId()).getPages()
                .entrySet();

        for (Map.Entry<String, ArrayList<Rect>> matchesForPage : matches) {
            for (Rect match : matchesForPage.getValue()) {
                PPPage page = currentIssue.getPage(Integer.parseInt(matchesForPage.getKey()) + 1);
                page.addHighlight(match);
            }
        }
    }

    /**
     * Adds the notes stored in the bookmarks to their pages.
     */
    private void applyNotes() {
        // Uses the same key scheme as applyHighlights: a string key "4" puts its annotations on
        // page 5, and each note carries both its rectangle and its text.
        Set<Map.Entry<String, ArrayList<Annotation>>> notes = PPApplication.requireAppInstance().getBookmarks()
                .getAnnotationSet(currentIssue.getPublicationId(), currentIssue.getIssueId()).getNotes()
                .entrySet();

        for (Map.Entry<String, ArrayList<Annotation>> notesForPage : notes) {
            for (Annotation note : notesForPage.getValue()) {
                PPPage page = currentIssue.getPage(Integer.parseInt(notesForPage.getKey()) + 1);
                page.addNote(note.getRect(), note.getText());
            }
        }
    }

    /**
     * Checks whether the reader is currently in landscape orientation.
     */
    private boolean isLandscape() {
        return hasOrientation(Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Determines if the current configuration matches the provided {@code Configuration.ORIENTATION_*}
     * constant.
     *
     * @param target the orientation constant to compare with
     */
    private boolean hasOrientation(int target) {
        return getResources().getConfiguration().orientation == target;
    }

    /**
     * Checks whether the reader is currently in portrait orientation.
     */
    private boolean isPortrait() {
        return hasOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Determines whether the supplied issue represents the issue currently shown in the reader.
     *
     * @param issue the issue to evaluate
     */
    private boolean isCurrentIssue(PPIssue issue) {
        // Uses PPIssue.equals, so a different instance describing the same issue counts as
        // current. setIssue then only jumps to the page instead of reloading.
        return currentIssue != null && currentIssue.equals(issue);
    }

    /**
     * Loads a new issue, initializing downloads, analytics, and layout updates while ensuring the
     * renderer displays the requested page.
     *
     * @param issue   the issue to load
     * @param page    the page to display after loading
     * @param isAdded {@code true} when requested through {@link #loadIssue}, {@code false} on creation
     */
    private void openIssue(PPIssue issue, int page, boolean isAdded) {
        // The locale is read here from the requested issue. showIssue later applies it to the
        // issue the loader delivers.
        final String publicationId = issue.getPublicationId();
        final String issueId = issue.getIssueId();
        final String locale = issue.getLocale();

        // Clears the renderer before the new issue loads, so pages of the previous issue are not
        // reused.
        readerState.recycle();
        final Activity activity = this;
        issueLoader.withIssue(issue);

        // The connectivity state is captured once here. The error dialog in onIssueLoadFailed
        // reports the state from when loading started, not from when it failed.
        boolean appConnectedToInternet =
                PPApplication.requireAppInstance().isConnected();

        if (appConnectedToInternet) {
            PPInterstitialAdActivity.tryShow(this, true);
        }

        // Only the locked case changes issueDownloaded. An unlocked issue leaves the flag as it
        // was, and onResume treats unlocked issues as downloaded anyway.
        if (!PPApplication.requireAppInstance().getStorage().isUnlocked
                (publicationId, issueId, issue.isAvailable())) {
            issueDownloaded = false;
        }

        readerEngine.showDownload(issueModel);

        // PdfCache is shared through getInstance. Clearing it drops entries that belong to the
        // previous issue before the new download manager registers this activity as a listener.
        PdfCache cache = PdfCache.getInstance();
        cache.clear();

        downloadManager = cache.getDownloadManagerFor(getApplication());
        downloadManager.addListener(this);
        // Exactly one of the two callbacks decides the outcome. onDradaVoStart continues into
        // showIssue with the page and locale captured above, and onWarning shows the load error.
        issueLoader.load(new CacheCallback() {
            @Override
            public void onDradaVoStart(PPIssue loadedIssue) {
                showIssue(loadedIssue, page, locale);
            }

            @Override
            public void onWarning(Exception error){
                onIssueLoadFailed(error, appConnectedToInternet, activity);
            }
        }, isAdded);
    }

    /**
     * Used when the requested issue is already shown. The renderer only moves to the page, and the
     * loading dialog opened for the request is dismissed.
     */
    private void jumpToPage(int page) {
        readerState.goToPage(page, true);
        dismissLoadingDialog();
    }

    /**
     * Completes the issue preparation:
     * hides the loading dialog, updates the action bar, configures page controls,
     * and reports the resulting state to downloads, analytics, and overlays.
     *
     * @param issue  the fully fetched issue
     * @param page   the page to display first
     * @param locale the locale of the issue
     */
    private void showIssue(PPIssue issue, int page, String locale) {
        dismissLoadingDialog();
        invalidateOptionsMenu();

        // currentIssue is assigned before anything else reads it. trackPageView, applyHighlights
        // and applyNotes all go through the field rather than the parameter.
        currentIssue = issue;

        ((ReaderHost) getApplication()).setIssue(issue);

        trackPageView(page, currentIssue.getPageRatio());
        openIssueDialog(currentIssue, "pdf");

        currentIssue.setLocale(locale);

        // The renderer gets the issue and first page before the engine resumes the download and
        // refreshes its content, so the refresh sees the loaded issue.
        readerState.loadIssue(issue, page);
        readerEngine.resumeDownload();
        readerEngine.onContentUpdated();
        showReaderHelp();

        // An unlocked issue starts the reader and hides the loading view. A locked one shows the
        // issue summary through analytics instead, and in both cases loading of the issue data
        // starts afterwards.
        if (PPApplication.requireAppInstance().getStorage().isUnlocked(currentIssue.getPublicationId(),
                currentIssue.getIssueId(), currentIssue.isAvailable())) {
            readerEngine.onReaderStart();
            hideLoading();
        } else {
            analytics.showIssueSummary(issue);
        }

        downloadManager.startLoading(issue);
        // Flip controls, highlights and notes are set up last, because all of them need
        // currentIssue and the laid-out controls.
        setupPageFlipControls();
        applyHighlights();
        applyNotes();
    }

    /**
     * Shows an error dialog whenever issue loading fails, differentiating between a connected and
     * a disconnected device.
     *
     * @param error             the exception returned by the loader
     * @param isOnline          whether the device was connected when loading started
     * @param parentAct         the parent activity
     */
    private void onIssueLoadFailed(Exception error, boolean isOnline, final Activity parentAct) {
        dismissLoadingDialog();
        // The dialog wording depends on the connectivity state captured when loading began, chosen
        // between the connected and disconnected error strings.
        FileUtils.showFinishDialog(
            parentAct,
            isOnline ? ReaderStrings.issueErrorConnected : ReaderStrings.issueErrorDisconnected,
            ReaderStrings.issueErrorTitle);

        // A null error is still logged, with a fixed fallback message in place of getMessage.
        String errorMessage = error != null ? error.getMessage() : "Unknown error";
        Log.e("Folio", "PPPdfReaderActivity.issueLoad: onIssueError - " + errorMessage);
    }

    /**
     * Turns one or two pages in the given direction, hiding the action bar and, when configured,
     * the interstitial.
     *
     * @param forward {@code true} for forward navigation, {@code false} for backward navigation
     */
    private void turnPage(boolean forward) {
        // Hides the action bar before moving, so the bar does not stay on screen over the new
        // page.
        if (readerEngine.isActionBarShowing()) {
            readerEngine.hideActionBar();
        }

        final int pageNumber = computeTargetPage(forward);
        readerState.goToPage(pageNumber, true);

        // The configuration value is read with "true" as its default, so a missing key still hides
        // an interstitial that is showing before the next one may be shown for the new direction.
        if (AppConfiguration.getInstance().getBooleanWithDefault
                ("advertising-interstitial-fullpage-enable-pdf", "true") && isInterstitialShown()) {
            hideInterstitial(false);
        }

        showInterstitial(forward);
    }

    /**
     * Opens the article currently focused in the reader and reports it to analytics.
     */
    private void openCurrentArticle() {
        ArticleLinkOpener articleOpener = new ArticleLinkOpener(analytics);

        // getCurrentArticle returns null when neither the current page nor, in landscape, the
        // facing page is in the issue. In that case nothing is opened or tracked.
        PageView article = getCurrentArticle();
        if (article != null) {
            String articleTitle = articleOpener.openArticleFromIssue(this, article, getIssue());
            // The article title returned by the opener selects, or creates, the article group
            // whose name is reported together with the title.
            ArticleInfo group = currentIssue.getOrCreateGroup(articleTitle);
            analytics.trackFeature(currentIssue, "article", articleTitle, group.getName());
        }
    }

    /**
     * Returns true only when a non-blank URL is configured under the key and has been opened. The
     * show* methods below use a false result to fall back to their built-in screen.
     */
    private boolean launchConfiguredUrl(String key) {
        String url = AppConfiguration.getInstance().getString2(key);
        final boolean urlPresent = !StringUtils.isBlank(url);
        if (urlPresent) {
            PPApplication.openUrl(this, url);
        }

        return urlPresent;
    }

    private void prepareIssue(PPIssue pendingIssue, int initialPage, boolean isAdded) {
        // The banner is set up only while the device is connected. Offline openings keep the
        // EmptyBannerAdvertiser assigned in the field initializer.
        if (PPApplication.requireAppInstance().isConnected()) {
            setupAdvertising();
        }

        final String publicationId = pendingIssue.getPublicationId();
        final String issueId = pendingIssue.getIssueId();

        Logger.trace("- @" + Integer.toHexString(hashCode()) + ", " + publicationId + "/" + issueId
                + "/" + initialPage);

        // Only an issue with both ids null is restored from infoReader.json, and the stored page
        // then replaces initialPage. If either id is present, the request is written to disk
        // instead, so it becomes the one restored next time.
        if (publicationId == null && issueId == null) {
            initialPage = loadIntentFromFile(pendingIssue);
        } else {
            saveIntentInfo(pendingIssue, initialPage, publicationId, issueId);
        }

        setIssue(pendingIssue, initialPage, isAdded);

        // Skips the reader view's onResume on the next resume
        skipResumeReload = true;
    }

    /**
     * Loads the intent data saved to disk, used when the issue has neither a publication nor an
     * issue id.
     *
     * @param pendingIssue the issue instance being prepared to collect metadata from disk
     * @return the page number stored on disk, or {@code 1} as a fallback
     */
    private int loadIntentFromFile(PPIssue pendingIssue) {
        // Reads infoReader.json from the app's Reader directory, the file that WriteIntentInfoTask
        // writes.
        final FileHelper f = new FileHelper((Context) PPApplication.requireAppInstance());
        String text = FileUtils.readFileAsUtf8(f
                .getDirFile("Reader","infoReader.json").getAbsolutePath());

        int pageNumber = 1;
        try {
            // The fields are applied one by one. If parsing fails partway, the values set before
            // the failure stay on the issue. For example, ids present but no page number leaves
            // both ids set and returns 1.
            JSONObject o = new JSONObject(text);

            pendingIssue.setPublicationId(o.getString("READER_INTENT_PUBLICATION_ID"));
            pendingIssue.setIssueId(o.getString("READER_INTENT_ISSUE_ID"));
            pageNumber = o.getInt("READER_INTENT_PAGE_NUMBER");

            JSONArray tags = o.getJSONArray("READER_INTENT_TAGS");
            // A non-empty tags array becomes the issue's page sizes. For example, [595, 842]
            // becomes new int[]{595, 842}, and an empty array leaves the page sizes untouched.
            if (tags != null && tags != JSONObject.NULL && tags.length() > 0) {
                int len = tags.length();
                int[] array = new int[len];
                for (int i = 0; i < len; i++) {
                    array[i] = tags.getInt(i);
                }
                pendingIssue.setPageSizes(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pageNumber;
    }

    /**
     * Persists the resolved issue metadata so it can be restored when an issue without ids is
     * opened.
     *
     * @param pendingIssue  the issue that is about to be applied
     * @param initialPage   the page number to display first
     * @param publicationId the publication identifier
     * @param issueId       the issue identifier
     */
    private void saveIntentInfo(PPIssue pendingIssue, int initialPage, String publicationId, String issueId) {
        // Builds the tags as JSON array text, such as {595, 842} giving "[595,842]". Null or empty
        // page sizes give "[]", which WriteIntentInfoTask parses back with new JSONArray.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int[] pageTags = pendingIssue.getPageSizes();
        if (pageTags != null && pageTags.length > 0) {
            for (int i = 0; i < pageTags.length; i++) {
                sb.append(pageTags[i]);
                if (i < pageTags.length - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append("]");

        // The file is written on a background AsyncTask. The four strings must keep this order,
        // because doInBackground reads them by index 0 to 3.
        new WriteIntentInfoTask().execute(
                publicationId,
                issueId,
                String.valueOf(initialPage),
                sb.toString()
        );
    }

    private void setupAdvertising() {
        // All values start at zero. If one parse throws, the values parsed before it are kept and
        // the rest stay at zero.
        int width = 0, height = 0, refreshRate = 0, interval = 0, padding = 0, backgroundVerticalPadding = 0;
        String backgroundColor = "";

        AppConfiguration conf = AppConfiguration.getInstance();
        ViewAssert.assertConfigured(conf);

        String bannerUrl = conf.getString2("advertising-banner-url");
        if (bannerUrl != null) {
            try {
                // width, height and refresh are parsed without a null check, so a missing one
                // throws and is caught below. interval, padding, backgroundcolor and
                // backgroundverticalpadding have defaults of 0, 5, no color and 0.
                width = Integer.parseInt(FileUtils.getQueryParameter2(bannerUrl, "width"));
                height = Integer.parseInt(FileUtils.getQueryParameter2(bannerUrl, "height"));
                refreshRate = Integer.parseInt(FileUtils.getQueryParameter2(bannerUrl, "refresh"));
                interval = FileUtils.getQueryParameter2(bannerUrl, "interval") == null ? 0 : Integer.parseInt(FileUtils.getQueryParameter2(bannerUrl, "interval"));
                padding = FileUtils.getQueryParameter2(bannerUrl, "padding") == null ? 5 : Integer.parseInt(FileUtils.getQueryParameter2(bannerUrl, "padding"));
                // A backgroundcolor parameter of ff0000 becomes "#ff0000".
                backgroundColor = FileUtils.getQueryParameter2(bannerUrl, "backgroundcolor") == null ? "" : String.format("#%s", FileUtils.getQueryParameter2(bannerUrl, "backgroundcolor"));
                backgroundVerticalPadding = FileUtils.getQueryParameter2(bannerUrl, "backgroundverticalpadding") == null ? 0 : Integer.parseInt(FileUtils.getQueryParameter2(bannerUrl, "backgroundverticalpadding"));
            } catch (Exception e) {
                Log.e("Folio", "PPPdfReaderActivity.setupAdvertising() - error in banner url params: ", e);
            }

            // A banner is created only when both dimensions parsed as positive. The banner URL's
            // scheme selects which advertiser the factory builds.
            if (width > 0 && height > 0) {
                final Uri uri = Uri.parse(bannerUrl);
                final String adType = uri.getScheme();
                RelativeLayout layout = (RelativeLayout) findViewById(ReaderIds.bannerContainer);
                bannerAd = adProviderFactory.createAdvertiser(adType);
                bannerAd.showBannerAt(this, layout, bannerUrl, width, height, padding, 5, refreshRate,
                        interval, backgroundColor, backgroundVerticalPadding);

                // Reserves room for the banner plus padding above and below. For example, height
                // 50 with padding 5 gives 50 + 5 * 2 = 60.
                readerState.setBottomBannerHeight(height + padding * 2);
            }
        }
    }

    /**
     * Determines whether the text extraction button is shown for a page, also checking the facing
     * page in landscape.
     *
     * @param pageNumber the page number to check
     * @return {@code true} if the page, or in landscape the following page, is contained in the issue
     */
    private boolean isPageAvailable(int pageNumber) {
        final PPIssue issue = getIssue();
        boolean isVisible = issue.containsPage(pageNumber);

        // In landscape two pages face each other, so a missing page can be made up for by the
        // following page if that page exists. For example, page 4 is absent, the count is 10 and
        // page 5 is present, which gives true.
        if (!isVisible && isLandscape()) {
            final int futurePage = pageNumber + 1;
            isVisible = futurePage <= getPageCount() && issue.containsPage(futurePage);
        }

        return isVisible;
    }

    /**
     * Reports a screen view for the current issue to analytics.
     */
    private void trackPageView() {
        // Does nothing until both an issue and analytics exist.
        if (currentIssue != null && analytics != null) {
            Resources r = getResources();
            final String appName = r.getString(ReaderStrings.appName);
            // Fills the screen-name template from the string resource. Slashes and spaces in the
            // ids become underscores, so a publication id "news/daily ed" is inserted as
            // "news_daily_ed".
            final String screenName = r
                    .getString(ReaderStrings.issueScreenName)
                    .replace("{publicationId}",
                            currentIssue.getPublicationId().replace("/", "_").replace(" ", "_"))
                    .replace("{issueId}", currentIssue.getIssueId().replace("/", "_").replace(" ", "_"));

            analytics.showSubtitle(appName, screenName);
        }
    }

    /**
     * Loads the active PDF segment into the engine unless the document is already set.
     *
     * @param activePart name of the segment being shown by the reader
     */
    private void loadPartIntoEngine(String activePart) {
        // An engine that already holds a document for this part is left alone. Otherwise PdfCache
        // is asked to stream currentPart, and the stream comes back through accept, which hands it
        // to pdfInfo.
        if (pdfInfo.isDocumentSet(activePart)) {
            Logger.debug("PPPdfReaderActivity.updatePartOnEngine() - document ");
        } else {
            PdfCache.getInstance().loadDeobfuscatedStream(currentPart, this);
        }
    }

    /**
     * Shows or hides the flip buttons and the text extraction button for the page that has just
     * been displayed.
     *
     * @param pageNumber the page number that has just been displayed
     */
    private void updateFlipButtons(int pageNumber) {
        if (readerState.isLoaded()) {
            readerState.isPageVisible();
        }

        // INVISIBLE keeps each button's space in the layout. Previous hides on page 1, next hides
        // on the last page, and text extraction follows isPageAvailable.
        setViewShown(previousPageButton, pageNumber != 1);
        setViewShown(nextPageButton, pageNumber != getPageCount());
        setViewShown(textExtractionButton, isPageAvailable(pageNumber));
    }

    private void setViewShown(View view, boolean enabled) {
        view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Computes the thumbnail width/height for a page while preserving the original aspect
     * ratio.
     *
     * @param maxWidth    width used for portrait pages
     * @param maxHeight   height used for landscape pages
     * @param pageMapping page metadata carrying the size or bounds
     * @return the resolved width and height in pixels
     */
    private int[] computeThumbnailSize(int maxWidth, int maxHeight, PPPage pageMapping) {
        int[] size = new int[2];

        // A null page returns {0, 0}.
        if (pageMapping != null) {
            Rect bounds = pageMapping.getBounds();
            int pageWidth = bounds.width();
            int pageHeight = bounds.height();

            int imageWidth;
            int imageHeight;
            // Wide pages are scaled to maxHeight and all others to maxWidth, keeping the aspect
            // ratio. For example, 800x600 with maxHeight 166 gives 221x166, and 600x800 with
            // maxWidth 125 gives 125x166 after truncation. A square page takes the maxWidth
            // branch.
            if (pageWidth > pageHeight) {
                float ratio = (float) maxHeight / pageHeight;
                imageWidth = (int) (pageWidth * ratio);
                imageHeight = maxHeight;
            } else {
                float ratio = (float) maxWidth / pageWidth;
                imageWidth = maxWidth;
                imageHeight = (int) (pageHeight * ratio);
            }

            size[0] = imageWidth;
            size[1] = imageHeight;
        }

        return size;
    }

    /**
     * Loads the bitmap for a flip button and prepares it to respond to user taps when available.
     *
     * @param buttonView    target button view
     * @param resourceName  cache key of the drawable asset
     * @param clickListener listener executed when the button is pressed
     */
    private void setupFlipButton(ImageView buttonView, String resourceName, View.OnClickListener clickListener) {
        BitmapDrawable drawable = resourceCache.loadImage(resourceName, -1);
        if (drawable != null) {
            buttonView.setImageDrawable(drawable);
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(clickListener);
        }
    }

    /**
     * Positions a flip button vertically either using an explicit percentage defined in the
     * configuration or by falling back to the default orientation-aware offsets.
     *
     * @param container   the layout containing the flip button
     * @param orientation current screen orientation
     */
    private void positionFlipButton(View container, int orientation) {
        final AppConfiguration configuration = AppConfiguration.getInstance();
        // A positive percentage places the container explicitly. Zero or a negative value shifts
        // its current margin by a fixed 20dp offset instead.
        final int positionPercent = configuration.getInteger("ui-reader-page-flip-buttons-position");

        if (positionPercent > 0) {
            final Display screen = getWindowManager().getDefaultDisplay();
            final Point screenSize = new Point();
            screen.getSize(screenSize);

            final int screenHeight = screenSize.y;
            // For example, a 2000px screen at 30 percent gives a 600px margin. With a 100px next
            // button (center 50) and a 200px container, adjustedMargin is 200 + 600 - 50 = 750,
            // and bottomMargin becomes 2000 - 750 = 1250.
            final int absoluteMargin = positionPercent * screenHeight / 100;
            final int pageCenter = findViewById(ReaderIds.nextPageButton).getHeight() / 2;
            final int adjustedMargin = container.getHeight() + absoluteMargin - pageCenter;
            final int bottomPosition = screenHeight - adjustedMargin;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.bottomMargin = bottomPosition;
            container.setLayoutParams(params);
        } else {
            // The offset is added to whatever bottom margin the container already has. It is 20dp
            // upward in portrait and the same amount back in landscape.
            final int baseMargin = PPApplication.dpToPx(20);
            final int offset = isLandscape() ? -baseMargin : baseMargin;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.bottomMargin += offset;
            container.setLayoutParams(params);
        }
    }

    private int computeTargetPage(final boolean forward) {
        int currentPage = getCurrentPageNumber();
        // Steps two pages while readerState.isLoaded(), except next to the boundary spreads. With
        // 10 pages, forward from 5 gives 7 and forward from 9 gives 10. Backward from 6 gives 4
        // and backward from 2 gives 1.
        final boolean doublePage = readerState.isLoaded()
                && (forward ? currentPage != getPageCount() - 1 : currentPage != 2);
        final int step = doublePage ? 2 : 1;

        return forward ? currentPage + step : currentPage - step;
    }

    private PageView getCurrentArticle() {
        PageView article = null;

        // Page numbers are one-based while the renderer's views are zero-based, so page 3 is view
        // 2. In landscape, the facing page 4 is view 3, which is why currentPage itself is used as
        // its index.
        final int currentPage = getCurrentPageNumber();
        if (getIssue().containsPage(currentPage)) {
            article = (PageView) readerState.getPageView(currentPage - 1);
        } else if (isLandscape()) {
            final int pageCount = getPageCount();
            final int futurePage = currentPage + 1;

            if (pageCount >= currentPage && getIssue().containsPage(futurePage)) {
                article = (PageView) readerState.getPageView(currentPage);
            }
        }

        return article;
    }

    private File getPreviewFile(int item) {
        File previewFile = new File("");
        try {
            final IssueCache cache = IssueCache.getCurrentInstance();

            // Builds the path to the issue's stored preview, so item 7 maps to thumbs/007.jpg
            // under the issue root. A NullPointerException while building it is logged, and the
            // File made before the try is returned, so callers still check exists().
            final String filename = cache.getIssueRootPath(currentIssue) + "thumbs" + String
                .format("/%03d.jpg", item);
            previewFile = new File(filename);
        } catch (NullPointerException e) {
            Logger.debug(String.format("PPPdfReaderActivity.getPreviewFileForPage - no preview available for page %d", item));
        }

        return previewFile;
    }

    private BaseAdapter createPageAdapter(PPApplication.DisplayType displayType) {
        final int itemSize =  getWindowManager().getDefaultDisplay().getHeight();
        // Phones get ThumbnailAdapter. Other display types get PageStripAdapter, sized by the
        // display height read at creation time.
        return displayType == PPApplication.DisplayType.DISPLAY_PHONE ?
            new ThumbnailAdapter(this, this) : new PageStripAdapter(this, this,  itemSize);
    }

    private Uri getOrRequestThumbnailUri(final int item, int h, int w) {
        final IssueCache cache = IssueCache.getCurrentInstance();
        // The key combines publication id, issue id, display version, item and the requested
        // height and width, so each size of a page is cached separately.
        final String cacheKey = PdfCache.getInstance().buildCacheKey(getSubtitle(), getIssueId(),
                getIssueKey(), item, h, w, null);

        File imageCached = cache.getIssueFile(cacheKey, currentIssue);

        Uri data = null;

        // A cached file is returned right away. Otherwise this call returns null and starts one
        // fetch per key. When the fetch finishes, readerEngine.onContentUpdated makes the views
        // ask again, and that time the file exists.
        if (imageCached != null && imageCached.exists()) {
            data = Uri.fromFile(imageCached);
        } else if (!pendingThumbnailUris.contains(cacheKey)) {
            pendingThumbnailUris.add(cacheKey);
            // Note that the fetch takes width before height, the reverse of this method's
            // parameters.
            cache.fetchImageAsync(getIssueId(), getSubtitle(), getIssueKey(), item, w, h, new CacheCallback() {
                @Override
                public void onUrlError(String s, Exception e) {
                    pendingThumbnailUris.remove(cacheKey);
                }

                @Override
                public void onFileReady(String s, File file) {
                    pendingThumbnailUris.remove(cacheKey);
                    readerEngine.onContentUpdated();
                }
            }, currentIssue.getPageSizes());
        }

        return data;
    }

    @Override
    public int getTocPageIndex(int position) {
        return position;
    }

    @Override
    public String getPageTitle(int position) {
        return getPageLabel(position);
    }

    @Override
    protected int getPageNumber() {
        // getIndex is the zero-based current page. For an available issue, an index at or past
        // pageCount - 1 is moved back by one, so with 10 pages, page 10 (index 9) reports 8.
        int position = getIndex();
        PPIssue issue = currentIssue;
        if (issue != null && issue.isAvailable() && position >= issue.getPageCount() - 1) {
            position--;
        }
        return position;
    }

    @Override
    public BaseAdapter createPageAdapter() {
        if (pageAdapter == null) {
            pageAdapter = createPageAdapter(FileUtils.getDisplayType(this));
        }
        return pageAdapter;
    }

    @Override
    public void onPositionScrolled(int percent, float percentDeciMegaBuffered, float offset) {
        // The offset is divided by 1024 * 1024 (1.048576E06) before being passed on as the second
        // progress value.
        readerEngine.onDownloadProgress(percent, offset / 1.048576E06F);

        // At 100 percent this activity stops listening and marks the issue downloaded. onResume
        // calls this with 100 to mark issues that are already unlocked.
        if (percent == 100) {
            downloadManager.removeListener(this);
            issueDownloaded = true;
        }
    }

    @Override
    public List getSections() {
        final PPIssue issue = currentIssue;
        return issue != null ? issue.getSections() : new ArrayList<>();
    }

    @Override
    public void hideInterstitial(boolean skipAd) {
        // Brings the bottom controls back before the base class hides the interstitial.
        bottomControls.setVisibility(View.VISIBLE);
        super.hideInterstitial(skipAd);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onScrollEnd() {
        readerEngine.onReaderStart();
    }

    @Override
    protected boolean isSameIssue(PPIssue issue) {
        // Is true only for an issue equal to the current one whose available flag differs from the
        // current issue's.
        return isCurrentIssue(issue) && issue.isAvailable() != currentIssue.isAvailable();
    }

    public void requestPageInfo(ApiClient.BitmapCallback callback) {
        final PPIssue issue = getIssue();

        // Does nothing without an issue, or when getCurrentPageNumber returns -1 because no
        // renderer exists.
        if (issue == null) {
            return;
        }

        final int pageNumber = getCurrentPageNumber();

        if (pageNumber != -1) {
            apiClient.loadPageImage(issue.getIssueId(), issue.getPublicationId(), pageNumber,
                    callback);
        }
    }

    @Override
    protected void onIssueChanged() {
        // Clearing the issue means the next setIssue call always goes through openIssue. The
        // download manager is reset for this activity with no issue.
        currentIssue = null;
        downloadManager.resetWith(this, null);
    }

    public void onSetupComplete() {
    }

    protected void onIssueRemoved() {
        currentIssue = null;
        downloadManager.resetWith(this, null);
    }

    @Override
    public String getPublicationId() {
        // Requires currentIssue to be set.
        return currentIssue.getPublicationId();
    }

    @Override
    public PagePosition getState() {
        // Reports the renderer's page number, marked as one-based. It is -1 when no renderer
        // exists.
        return  new PagePosition(getCurrentPageNumber(), PagePosition.IndexBase.ONE_BASED);
    }

    /**
     * A page capture (for sharing) is the picture of the reader view as it is on screen. Every
     * failure, thrown exceptions included, ends in onCaptureFailed, so the caller always gets
     * exactly one answer.
     */
    @Override
    public void setListener(PageRenderer.PageCaptureListener listener) {
        try {
            // The renderer is also the on-screen view, so capturing it draws the exact pixels the
            // reader shows.
            View view = (View) readerState;
            if (view == null) {
                listener.onCaptureFailed();
                return;
            }
            // createBitmap throws for a view not laid out yet (width or height 0); the catch
            // below turns that into onCaptureFailed.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.onPageCaptured(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onCaptureFailed();
        }
    }

    public void goToPage(int page, boolean isAdded) {
        // Chrome is hidden before the renderer moves, so the target page is not covered.
        readerEngine.hideChrome(true);
        readerState.goToPage(page, isAdded);
    }

    @Override
    public void setInteractive(boolean enabled) {
    }

    @Override
    public void update() {
        // The menu button ends up here. Chrome is toggled only while the download view is not
        // shown.
        if (!readerEngine.isDownloadShown()) {
            readerEngine.toggleChrome();
        }
    }

    @Override
    public void setVerticalOffset(int offset) {
        // The offset received here is the page number that has just been displayed, and it drives
        // analytics, the saved page and the flip buttons.
        trackPageSelected(offset);
        // the page shown, however it was reached, is the one openlastissue reopens
        setPageNumber(offset);
        updateFlipButtons(offset);
    }

    public boolean isIssueAvailable() {
        final PPIssue issue = currentIssue;
        return issue != null && issue.isAvailable();
    }

    @Override
    protected boolean showsNavigationMenu() {
        PPIssue issue = currentIssue;
        if (issue != null) {
            return issue.hasGalleryUrl();
        }
        return false;
    }

    @Override
    public boolean isOffline() {
        // Offline is reported as the model's locked state, as in the other readers.
        return issueModel.isLocked();
    }

    @Override
    public IssueProvider getDownloadInfo() {
        return this;
    }

    @Override
    protected void showBookmarks() {
        // The fallback passes a one-based page to the engine, for example index 4 becomes page 5,
        // before opening the bookmarks.
        if (!launchConfiguredUrl("bookmarks-url")) {
            final int page = getIndex();
            readerEngine.onPageChanged(page + 1);
            readerEngine.onBookmarkTap();
        }
    }

    public void updatePartOnEngine() {
        Logger.debug("PPPdfReaderActivity.updatePartOnEngine()");
        // findPartForPage receives the zero-based index. A null part is logged and leaves
        // currentPart null, so nothing is loaded into the engine.
        int currentPageIndex = getIndex();
        currentPart = currentIssue.findPartForPage(currentPageIndex);
        if (currentPart == null) {
            Logger.warn("PPPdfReaderActivity.updatePartOnEngine() - current part null");
            return;
        }

        loadPartIntoEngine(currentPart.getName());
    }

    @Override
    public Uri getPageImage(int position) {
        return getPageThumbnailUri(position);
    }

    @Override
    protected void showEditor() {
        if (!launchConfiguredUrl("edit-url")) {
            readerEngine.onShowPopup();
        }
    }

    @Override
    public PPIssue getIssue() {
        return currentIssue;
    }

    @Override
    protected void showSearch() {
        if (!launchConfiguredUrl("search-url")) {
            readerEngine.refreshAfterSearch();
        }
    }

    @Override
    public String getIssueId() {
        PPIssue issue = this.currentIssue;
        return issue != null ? issue.getIssueId() : null;
    }

    public void releaseDocumentLock() {
        pdfInfo.releaseLock();
    }

    @Override
    protected void showToc() {
        if (!launchConfiguredUrl("toc-url")) {
            readerEngine.onPageReady();
        }
    }

    @Override
    public int getIndex() {
        return getCurrentPageNumber() - 1;
    }

    @Override
    public void accept(InputStream inputStream, String part) {
        // Receives the stream requested in loadPartIntoEngine and sets it on the engine for the
        // given part, with the last argument false.
        pdfInfo.setDocumentSync(inputStream, part, false);
    }

    @Override
    protected void showThumbnails() {
        if (!launchConfiguredUrl("thumbnails-url")) {
            readerEngine.onDownloadFinished();
        }
        // The screen view is tracked whether or not a configured URL was opened.
        trackPageView();
    }

    @Override
    public Object getTocEntry(int arg0) {
        // Converts the zero-based entry to a one-based page. For an available issue it is capped
        // at the contents size, so with 8 entries, arg0 9 gives page 8.
        int position = arg0 + 1;

        if (isIssueAvailable() && position > currentIssue.getContents().size()) {
            position = currentIssue.getContents().size();
        }

        return currentIssue.getPage(position);
    }

    @Override
    public void loadIssue(PPIssue pendingIssue, int initialPage) {
        // An explicit load passes isAdded true, while onCreate passes false. The flag reaches
        // issueLoader.load.
        prepareIssue(pendingIssue, initialPage, true);
    }

    @Override
    public String getSubtitle() {
        PPIssue issue = currentIssue;
        return issue != null ? issue.getPublicationId() : null;
    }

    public void setIssue(PPIssue pendingIssue, int initialPage, boolean isAdded) {
        Logger.debug("SetIssue - " + pendingIssue.toString() + "/" + initialPage);

        readerEngine.hideChrome(true);

        // Hides chrome in both cases. The same issue just jumps to the page, and anything else is
        // fully reopened.
        if (isCurrentIssue(pendingIssue)) {
            jumpToPage(initialPage);
        } else {
            openIssue(pendingIssue, initialPage, isAdded);
        }
    }

    @Override
    public void updateLoadingIndicator() {
        // Zero or a negative page number means nothing is shown yet, and the indicator is left as
        // it is.
        final int currentPageNumber = readerState.getPageNumber();
        if (currentPageNumber > 0) {
            boolean loadingVisible;

            // Portrait shows one page, the child at pageNumber - 1. Landscape shows two children,
            // and the spinner stays visible while either one is unrendered. If either child is not
            // a PageView, the spinner is hidden.
            if (isPortrait()) {
                final PageView page = (PageView)
                    ((ViewGroup) readerState).getChildAt(currentPageNumber - 1);
                loadingVisible = page != null && !page.isRendered();
            } else {
                final View page1 = ((ViewGroup) readerState).getChildAt(currentPageNumber - 1);
                final View page2 = ((ViewGroup) readerState).getChildAt(currentPageNumber);

                if (page1 instanceof PageView && page2 instanceof PageView) {
                    loadingVisible = !((PageView) page1).isRendered()
                        || !((PageView) page2).isRendered();
                } else {
                    loadingVisible = false;
                }
            }

            final int visibility = loadingVisible ? View.VISIBLE : View.GONE;
            ProgressBar loadingImage = findViewById(ReaderIds.loadingProgress);

            if (loadingImage != null) {
                loadingImage.setVisibility(visibility);

                // Centers the spinner on the display, raised 60px in portrait or 20px in
                // landscape. For example, on 1080x1920 in portrait a 100x100 spinner gets left 490
                // and top 960 - 50 - 60 = 850.
                ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                Display display = getWindowManager().getDefaultDisplay();
                int margin = isPortrait() ? 60 : 20;
                layoutParams.setMargins(display.getWidth() / 2 - loadingImage.getWidth() / 2, display.getHeight() / 2 - loadingImage.getHeight() / 2 - margin ,0,0);
                loadingImage.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public String getTocTitle(int item) {
        // Numbers entries from one, so item 0 is the page label followed by " 1".
        return getString(ReaderStrings.pageLabel) + " " + (item + 1);
    }

    @Override
    public Uri getTocImageUri(int position) {
        int item;

        // For an available issue the contents list maps a position to a page number. Otherwise
        // position 0 is page 1.
        if (isIssueAvailable()) {
            item = (Integer) currentIssue.getContents().get(position);
        } else {
            item = position + 1;
        }

        final File previewFile = getPreviewFile(item);
        // A stored preview is preferred. Otherwise a thumbnail URI is built, which may be null
        // while the fetch is still running.
        return previewFile.exists() ? Uri.fromFile(previewFile) : buildPageUri(item);
    }

    private Uri buildPageUri(int item) {
        Uri data = Uri.EMPTY;
        if (currentIssue != null) {
            final PPPage page = currentIssue.getPage(item);
            // Thumbnails fit 125 wide for portrait pages or 166 high for wide pages. The sizes
            // array is passed as height then width, matching getOrRequestThumbnailUri. Without an
            // issue, Uri.EMPTY is returned.
            int[] sizes = computeThumbnailSize(125, 166, page);
            data = getOrRequestThumbnailUri(item, sizes[1], sizes[0]);
        }

        return data;
    }

    @Override
    public void onPageRequested(int position, boolean isAdded) {
        // The position is zero-based, so position 0 goes to page 1. isAdded then controls how the
        // chrome is hidden after the move.
        final int newPage = position + 1;
        goToPage(newPage, false);
        readerEngine.hideChrome(isAdded);
    }

    @Override
    public String getPageLabel(final int position) {
        final PPIssue issue = currentIssue;
        // Every position gets the same label, the issue number, or "" without an issue.
        return issue != null ? issue.getIssueNumber() : "";
    }

    @Override
    public void setTouchListener(TouchListener listener) {
    }

    @Override
    public int getPageCount() {
        return currentIssue.getPageCount();
    }

    @Override
    public Uri getIssueUri() {
        return currentIssue.getGalleryUri();
    }

    @Override
    public void onIssueReady() {
        // Without an issue nothing happens. Otherwise the engine is initialized and the adapter
        // rebuilt for the current display type.
        if (currentIssue != null) {
            readerEngine.initReader();
            pageAdapter = createPageAdapter(FileUtils.getDisplayType(this));
        }
    }

    public void closeIssue() {
        String issueId = PPApplication.requireAppInstance().getIssueId();
        // Reports the issue status before the download manager is reset and the activity finishes.
        // It requires currentIssue to be set.
        analytics.showIssueStatus(currentIssue, (int) (currentIssue.getTimestamp() * 1024L), issueId);
        downloadManager.resetWith(this, null);
        finish();
    }

    @Override
    public Object getPage(int pageNumber) {
        // The zero-based index is converted to the issue's one-based page.
        return currentIssue.getPage(pageNumber + 1);
    }

    @Override
    public String getByline(int position) {
        return "";
    }

    @Override
    public String getFooter(int item) {
        return getTocTitle(item);
    }

    public String getIssueKey() {
        PPIssue issue = currentIssue;
        // Without an issue this returns the literal text "null", which then becomes part of
        // thumbnail cache keys.
        return issue != null ? issue.getDisplayVersion() : "null";
    }

    @Override
    public String getTocSubtitle(int item) {
        return getSubtitle();
    }

    @Override
    public Uri getPageThumbnailUri(int position) {
        int item;

        if (isIssueAvailable()) {
            item = (Integer) currentIssue.getContents().get(position);
        } else {
            item = position + 1;
        }
        final File previewFile = getPreviewFile(item);
        Uri data;

        // A stored preview wins. Otherwise a 70 by 70 thumbnail is requested, and null comes back
        // until its fetch completes.
        if (previewFile.exists()) {
            data = Uri.fromFile(previewFile);
        } else {
            buildPageUri(item);
            data = getOrRequestThumbnailUri(item, 70, 70);
        }

        return data;
    }

    @Override
    public Uri getPageUri(int position) {
        return getPageThumbnailUri(position);
    }

    @Override
    public Uri getCurrentUri() {
        final PPIssue issue = currentIssue;
        return issue != null ? issue.getGalleryUri() : Uri.EMPTY;
    }

    @Override
    public String getTitle(int position) {
        return getPageTitle(position);
    }

    @Override
    public String getOvertitle(int position) {
        return getTocSubtitle(position);
    }

    @Override
    public Uri getCoverUri(int position) {
        return getPageThumbnailUri(position);
    }

    @Override
    public String getTitleAt(int position) {
        return getTocTitle(position);
    }

    @Override
    public String getSubtitleAt(int position) {
        return getTocSubtitle(position);
    }

    @Override
    public String getAuthorAt(int position) {
        return getByline(position);
    }

    @Override
    public String getVariantType() {
        return "pdf";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with a result is handled. The page extra falls back to the current
        // zero-based index, and the renderer moves there without the isAdded flag.
        if (requestCode == 1 && data != null) {
            int page = data.getIntExtra("last.article.viewed.page", getIndex());
            readerState.goToPage(page, false);
        }
    }

    @Override
    public void onBackPressed() {
        // readerEngine gets the first chance to consume Back, for example to close its own views.
        if (!readerEngine.tryConsumeBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Both control bars are repositioned for the new orientation before the renderer is relaid
        // out.
        positionFlipButton(bottomControls, config.orientation);
        positionFlipButton(topControls, config.orientation);

        if (readerState != null) {
            final int position = readerState.getPageNumber();

            // Keeps the current page in place across the orientation change. The renderer snaps
            // back to it after layout, its zoom is reset to 1.0, and the adapter is rebuilt for
            // the new display height.
            if (position > 0) {
                readerState.setSnapToPageOnLayoutChanged(position);
                readerState.computeZoom(1.0f, false, 1);
                readerState.requestLayout();
                pageAdapter = createPageAdapter(FileUtils.getDisplayType(this));
            }
        }

        // The engine can refuse the change with IllegalStateException. The configuration is then
        // kept and replayed in onResumeFragments.
        try {
            readerEngine.onConfigurationChanged(config);
        } catch (IllegalStateException e) {
            pendingConfiguration = config;
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;

        // The engine and the article host are set up before the layout, so later callbacks can
        // reach them.
        pdfInfo = PdfEngine.create(this);
        ArticleHost.inject(this);

        // The header mode selects the layout and is passed on to ReaderNavigation, so both agree
        // on the toolbar style.
        HeaderMode headerMode = createToolbarStyle("pdf");
        if (headerMode == HeaderMode.TOPFIXED) {
            setContentView(ReaderLayouts.readerTopFixed);
        } else {
            setContentView(ReaderLayouts.reader);
        }

        // The renderer and readerEngine must exist before prepareIssue, because setIssue hides
        // chrome through readerEngine and openIssue recycles readerState.
        readerState = (PPReaderView) findViewById(ReaderIds.readerView);
        readerEngine = new ReaderNavigation(
                ReaderCallback.ReaderType.TYPE_PDF,
                headerMode,
                this,
                this,
                this,
                viewer);
        bottomControls = findViewById(ReaderIds.bottomControls);
        topControls = findViewById(ReaderIds.topControls);
        nextPageButton = findViewById(ReaderIds.nextPageButton);
        previousPageButton = findViewById(ReaderIds.previousPageButton);
        textExtractionButton = findViewById(ReaderIds.textExtractionButton);
        menuButton = findViewById(ReaderIds.menuButton);

        // Starts from the issue model and page held by the base activity, with isAdded false to
        // mark the first opening.
        prepareIssue(new PPIssue(issueModel), pageNumber, false);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared PdfCache and drops queued work for this issue before the renderer's
        // layout is invalidated.
        PdfCache.getInstance().clearAllCaches();
        PdfCache.getInstance().clearQueueFor(currentIssue);

        PPApplication.releaseMediaPlayer();
        PageRenderer rview = readerState;
        if (rview != null) {
            rview.invalidateLayout();
        }

        super.onDestroy();

        // Another reader instance may have become active through its own onResume, so only this
        // instance's reference is cleared.
        if (activeInstance == this) {
            activeInstance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PageRenderer rview = readerState;
            // Back while a page is visible calls computeZoom(1.0f, true, 200) and consumes the
            // key, instead of leaving the reader.
            if (rview != null && rview.isPageVisible()) {
                readerState.computeZoom(1.0f, true, 200);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        PageRenderer rview = readerState;
        if (rview != null) {
            rview.clear();
        }
    }

    @Override
    protected void onResume() {
        // Banner, application state and static instance are updated before the renderer resumes.
        bannerAd.pause(this);

        PPApplication.onActivityResumed(this);
        activeInstance = this;

        // Skipped once right after prepareIssue, which has already loaded the issue into the
        // renderer.
        if (!skipResumeReload) {
            PageRenderer rview = readerState;
            if (rview != null) {
                rview.onResume();
            }
        }
        skipResumeReload = false;

        Logger.trace("- @" + Integer.toHexString(hashCode())
                + ", " + getSubtitle() + "/" + getIssueId() + "/" + getCurrentPageNumber());

        final IssueArchive storage = PPApplication.requireAppInstance().getStorage();
        boolean isDownloaded = currentIssue != null && storage
                .isUnlocked(currentIssue.getPublicationId(),
                        currentIssue.getIssueId(), currentIssue.isAvailable());

        // A still-locked issue that has not finished downloading listens for progress again, since
        // onStop removed the listener. An unlocked issue is shown directly and marked complete
        // through onPositionScrolled(100, 0, 0).
        if (!issueDownloaded && !isDownloaded) {
            downloadManager.addListener(this);
        } else if (currentIssue != null && isDownloaded) {
            openIssueDialog(currentIssue, "pdf");
            hideLoading();
            onPositionScrolled(100, 0, 0);
        }

        // System UI is hidden unless the action bar is showing.
        if (!readerEngine.isActionBarShowing()) {
            hideSystemUi();
        }

        PageRenderer rview = readerState;
        if (rview != null) {
            rview.nextPage();
        }
        // super.onResume runs last, after the reader state above is restored.
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Applies the configuration that onConfigurationChanged could not hand to the engine, once
        // fragments have resumed.
        if (pendingConfiguration != null) {
            readerEngine.onConfigurationChanged(pendingConfiguration);
            pendingConfiguration = null;
        }
    }

    @Override
    protected void onStop() {
        bannerAd.resume(this);
        PPApplication.onActivityPaused(this);
        // Stops progress updates and rendering work while the screen is not visible. onResume
        // re-registers the listener if the issue still needs downloading.
        downloadManager.removeListener(this);
        PdfCache.getInstance().clearRenderQueue();

        if (currentIssue != null) {
            final String publicationId = currentIssue.getPublicationId();
            final String issueId = currentIssue.getIssueId();
            // The page is logged as -1 when no renderer exists.
            int page = -1;

            PageRenderer rview = readerState;
            if (rview != null) {
                page = rview.getPageNumber();
            }

            Log.v("Folio", "PPPdfReaderActivity.onPause - @" + Integer.toHexString(hashCode())
                    + ", " + publicationId + "/" + issueId + "/" + page);
        }

        dradaVoListener.dispose();

        // Clears PdfCache again after the listener is disposed and before the base class stops.
        PdfCache.getInstance().clearAllCaches();

        super.onStop();
    }

    public void previousPage() {
        readerState.previousPage();
    }

    @Override
    public ReaderCallback getMenuHelper() {
        return readerEngine;
    }

    @Override
    public int getTocCount() {
        PPIssue issue = currentIssue;
        return issue != null ? issue.getPageCount() : 0;
    }

    /**
     * Returns the renderer's one-based page, or -1 before the renderer exists or after it is gone.
     */
    public int getCurrentPageNumber() {
        PageRenderer rview = readerState;
        return rview != null ? rview.getPageNumber() : -1;
    }

    @Override
    public void onBack() {
        updatePartOnEngine();
    }

    /**
     * Being static, the task holds no reference to the activity and reaches the app through
     * PPApplication instead. Its parameters are publication id, issue id, page and tags text, in
     * that order.
     */
    static class WriteIntentInfoTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            JSONObject json = new JSONObject();
            FileHelper f = new FileHelper((Context) PPApplication.requireAppInstance());

            try {
                json.put("READER_INTENT_PUBLICATION_ID", params[0]);
                json.put("READER_INTENT_ISSUE_ID", params[1]);
                // The page was sent as text, so it is parsed back to a number, and the tags text
                // becomes a JSONArray again. Invalid text throws JSONException, and then the file
                // is not written.
                json.put("READER_INTENT_PAGE_NUMBER", Integer.parseInt(params[2]));
                json.put("READER_INTENT_TAGS", new JSONArray(params[3]));

                f.writeToAppDir(json.toString(),"Reader", "infoReader.json");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
