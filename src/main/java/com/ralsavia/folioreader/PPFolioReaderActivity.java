/*
 * Shows a folio issue, a list of content stacks, in a view pager, and answers the reader
 * controller's questions about pages, contents entries, titles and thumbnails. onCreate builds the
 * ReaderNavigation controller, the pager and the PageAdapter, then reloadIssue passes the issue to
 * issueOpener. setIssue later stores the loaded FolioDocument; when it is ready, onReadyToShow
 * sets up the pager at the stored page number. Page changes arrive in onPageChanged, which records
 * analytics, updates currentPage and the page number, and appends to pageHistory for goBack. The
 * issue field stays null until setIssue runs, and most accessors read it without a null check.
 */
package com.ralsavia.folioreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import reader.pager.PageAdapter;
import reader.pager.ThumbnailAdapter;
import app.advertising.BannerAdvertiserFactory;
import app.advertising.BannerSettings;
import app.ralsavia.PPApplication;
import app.ralsavia.PagePosition;
import app.ralsavia.ReaderHost;
import app.overlay2.AttributeUtil;
import app.reader.base.BaseReaderActivity;
import app.reader.base.UrlActionListener;
import app.ui.FolioListener;
import debug.Check;
import app.exceptions.ColorMissingException;
import actions.ActionRegistry;
import content.IssueDownloadAction;
import app.web.LayoutIds;
import j8.OverlayIds;
import folio.PageItem;
import issue.IssueProvider;
import reader.ReaderCallback;
import app.webview.HeaderMode;
import app.host.AppConfiguration;
import app.ralsavia.PageRenderer;
import app.host.Viewer;
import reader.navigation.ReaderController;
import reader.navigation.ReaderNavigation;
import reader.navigation.TouchListener;
import app.event.OverlayListener;
import paging.PageChangeListener;
import app.reader.model.ResourceItem;
import app.reader.model.SourcedSize;
import app.telemetry.StringUtils;

import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ActionCallback;

import java.util.ArrayList;
import java.util.List;

public class PPFolioReaderActivity extends BaseReaderActivity implements OverlayListener, ReaderController, IssueProvider, UrlActionListener {

    /**
     * Null until setIssue receives a non-null document, and loadIssue sets it back to null. Many
     * accessors dereference it directly, so they may only run once an issue is set.
     */
    private FolioDocument issue = null;
    /**
     * Filled from the intent extras in onCreate, and set by loadIssue to the same object as the
     * inherited issueModel. reloadIssue passes it to controller.showDownload.
     */
    private IssueModel issueModel2;
    /**
     * Zero-based index of the last page accepted by onPageChanged, starting at 0. onPageChanged
     * uses it to decide the swipe direction, and scrollToPage uses it to decide whether the pager
     * has to move.
     */
    private int currentPage;
    IssueOpener issueOpener;
    private TouchListener touchListener;
    private PPFolioViewPager viewPager;
    /**
     * Pixel height of the default display, set by updateScreenSize and passed to each new
     * ThumbnailAdapter.
     */
    private int screenHeight;
    private ThumbnailAdapter listAdapter;
    /**
     * Created in onCreate only when the intent has extras. The show* hooks, onBackPressed and
     * onResume use it without a null check.
     */
    private ReaderCallback controller;
    private Uri issueUri;
    private final ReaderHost readerHost = PPApplication.requireAppInstance();
    /**
     * True between onResume and onPause; read through isReaderResumed.
     */
    private boolean resumed;
    Viewer viewer;
    /**
     * Raw list of boxed Integer page indices. onPageChanged appends to it without consecutive
     * duplicates, and goBack removes from the end.
     */
    private final ArrayList pageHistory = new ArrayList<>();
    private PageAdapter pageAdapter;

    /**
     * Set when an AlreadyDownloaded event reports 100 percent. onResume then hides the loading
     * view.
     */
    private boolean resumeAfterDownload = false;

    /**
     * Nothing is shown unless a banner URL is configured and BannerSettings accepts it. The URL's
     * scheme chooses which advertiser the factory creates, and that advertiser fills the banner
     * container.
     */
    private void showAdvertisingBanner() {
        String advertisingBannerUrl = getAdvertisingBannerUrl();
        if (advertisingBannerUrl == null) {
            return;
        }
        BannerSettings bannerSettings = new BannerSettings(advertisingBannerUrl);
        if (bannerSettings.isInvalid()) {
            return;
        }
        Uri uri = Uri.parse(advertisingBannerUrl);
        final String scheme = uri.getScheme();

        RelativeLayout bannerContainer = (RelativeLayout) findViewById(OverlayIds.ADVERTISING_BANNER);

        int progressBarHeight = 5;
        BannerAdvertiserFactory advertiserFactory = new BannerAdvertiserFactory();
        advertiserFactory.createAdvertiser(scheme).showBanner(this, bannerContainer, advertisingBannerUrl, progressBarHeight, bannerSettings);
    }

    /**
     * Returns null when there is no configuration instance; Check.verify flags that case first.
     */
    private String getAdvertisingBannerUrl() {
        AppConfiguration appConfiguration = AppConfiguration.getInstance();
        Check.verify(appConfiguration);
        if (appConfiguration == null) {
            return null;
        }
        return appConfiguration.getString2("advertising-banner-url");
    }

    // Pages whose first region is hidden are left out
    private List filterVisiblePages(FolioDocument issue){
        // Pages whose regions are null or empty are also left out, and a null issue gives an empty
        // list. The stack order is kept, so stacks [A, B with a hidden first region, C with no
        // regions] give [A].
        List visible = new ArrayList<>();
        List<ContentStackData> contentStacks = issue != null ? issue.getStacks() : new ArrayList<>();
        for (int i=0; i< contentStacks.size(); i++) {
            ContentStackData page = contentStacks.get(i);
            List<PageItem> regions = page.getRegions();
            if(regions != null && !regions.isEmpty() && !regions.get(0).isHidden()){
                visible.add(page);
            }
        }
        return visible;
    }

    /**
     * Maps a visible page back to its index among all stacks by comparing ids. It returns the
     * index of the first match, and 0 when no id matches.
     */
    private int indexOfPage(ContentStackData visiblePage){
        List<ContentStackData> contentStacks = issue.getStacks();
        for(ContentStackData page:contentStacks){
            if(page.getId().equals(visiblePage.getId())){
                return contentStacks.indexOf(page);
            }
        }
        return 0;
    }

    @Override
    public int getTocPageIndex(int index){
        // A contents index counts only visible pages and must be turned into an index over all
        // stacks. For stacks [A, B hidden, C], contents index 1 is C, which maps to stack index 2.
        // An out-of-range index throws from get.
        List<ContentStackData> contentStacks = filterVisiblePages(issue);
        return indexOfPage(contentStacks.get(index));
    }

    public void setPageProgress(int position, float progress){
            // The adapter only stores the offset as pending. pageAdapter is created in onCreate,
            // so this must run after it.
            pageAdapter.setPendingOffset(position, progress);
    }

    @Override
    public String getPageTitle(int pageNumber) {
        // pageNumber is a contents index and is resolved over visible pages only, unlike
        // getPageLabel, which uses the raw stack index.
        Object pageAt = getTocEntry(pageNumber);
        if (pageAt !=null){
            ContentStackData page = (ContentStackData) pageAt;
            List<PageItem> regions = page.getRegions();
            if ((regions != null) && !regions.isEmpty()) {
                return regions.get(0).getTitle();
            } else {
                return "";
            }
        }
        return "";
    }

    @Override
    public BaseAdapter createPageAdapter() {
        // Null until createAdapter has run with a loaded issue.
        return listAdapter;
    }

    public void createAdapter() {
        // Without an issue nothing is built. The adapter takes the current screenHeight and
        // orientation, so it is rebuilt from updateScreenSize and setIssue.
        if(issue != null) {
            listAdapter = new ThumbnailAdapter(this, screenHeight, issue.getStacks(), getResources().getConfiguration().orientation);
        }
    }

    @Override
    protected int getPageNumber() {
        return getIndex();
    }

    @Override
    public List getSections() {
        return new ArrayList<>();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected boolean isSameIssue(PPIssue issue){
        // Every issue counts as different from the one already open.
        return false;
    }

    /**
     * Captures only the visible part of the current page. Every failure path, including thrown
     * exceptions, ends in callback.onCaptureFailed, so the caller always gets exactly one answer.
     */
    @Override
    public void setListener(PageRenderer.PageCaptureListener callback) {
        try {
            if(pageAdapter == null){
                callback.onCaptureFailed();
                return;
            }
            ContentStackView contentStackView = pageAdapter.getCurrentContentView();

            if(contentStackView == null){
                callback.onCaptureFailed();
                return;
            }

            // The bitmap covers the whole view, but the clip below limits drawing to the visible
            // bounds.
            final Bitmap bitmap = Bitmap.createBitmap(contentStackView.getWidth(),
                    contentStackView.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas bitmapCanvas = new Canvas(bitmap);
            Rect clipBounds = contentStackView.getVisibleBounds();
            bitmapCanvas.clipRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom);
            contentStackView.draw(bitmapCanvas);

            // Crops to the visible rectangle. For example, bounds (0, 100, 720, 1380) give a 720 ×
            // 1280 result.
            Bitmap result = Bitmap.createBitmap(bitmap, clipBounds.left, clipBounds.top,
                    clipBounds.width(), clipBounds.height());
            callback.onPageCaptured(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCaptureFailed();
        }

    }

    @Override
    public Uri getIssueUri() {
        return issueUri;
    }

    /**
     * Left empty: this reader does nothing when the issue changes.
     */
    @Override
    protected void onIssueChanged() {

    }

    /**
     * Left empty: this reader does nothing when the issue becomes ready.
     */
    @Override
    protected void onIssueReady() {

    }

    @Override
    public String getPublicationId() {
        // Requires a loaded issue; reports the folio's edition.
        return issue.getIssueFolio().getEdition();
    }

    @Override
    public PagePosition getState() {
        // The pager index is zero-based, which the PagePosition is told explicitly.
        int index = viewPager.getCurrentItem();

        return new PagePosition(index, PagePosition.IndexBase.ZERO_BASED);
    }

    @Override
    public boolean isOffline() {
        // Offline is reported as the model's locked flag.
        return issueModel.isLocked();
    }

    @Override
    public IssueProvider getDownloadInfo() {
        return this;
    }

    @Override
    protected void showBookmarks() {
        // The show* hooks each forward to one controller callback: bookmarks to onBookmarkTap, the
        // editor to onShowPopup, search to refreshAfterSearch, the contents to onPageReady and
        // thumbnails to onDownloadFinished.
        controller.onBookmarkTap();
    }

    @Override
    public Uri getPageUri(int position) {
       // Uses the raw stack index, hidden pages included.
       List<ContentStackData> list =  issue != null ? issue.getStacks() : null;
        if(list == null){
            return null;
        } else {
            // Throws for an out-of-range position; getCoverUri returns null instead.
            ContentStackData contentStack = list.get(position);
            return contentStack.getTocUri();
        }
    }

    @Override
    protected void showEditor() {
        controller.onShowPopup();
    }

    @Override
    public PPIssue getIssue() {
        // Null until an issue has been set.
        return issue == null ? null : issue.getIssueFolio();
    }

    @Override
    protected void showSearch() {
        controller.refreshAfterSearch();
    }

    public String getIssueTitle() {
        // Returns the model's publication id. onReaderClosed passes it to storage together with
        // getSubtitle.
        return issueModel.getPublicationId();
    }

    @Override
    protected void showToc() {
        controller.onPageReady();
    }

    @Override
    public int getIndex() {
         // Zero-based; getPageNumber returns the same value.
         return viewPager.getCurrentItem();
    }

    @Override
    protected void showThumbnails() {
        controller.onDownloadFinished();
    }

    @Override
    public Object getPage(int index) {
        // Raw stack index, unlike getTocEntry, which counts visible pages only.
        return issue.getStacks().get(index);
    }

    @Override
    public void loadIssue(PPIssue model, int startPage) {
        // clearPageCache must run while the old issue is still set so its thumbnails can be
        // evicted. Only then are the issue and models replaced, the one-based start page stored,
        // and a non-forced load started.
        clearPageCache();
        this.issue = null;
        this.issueModel = new IssueModel(model);
        this.issueModel2 = this.issueModel;
        this.pageNumber = startPage;
        reloadIssue(false);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Once the app is ready, both volume keys are consumed on down and up, so the system
        // volume never changes here. Only ACTION_UP acts: volume down shows the logging flag, and
        // volume up flips it.
        final int action = event.getAction();
        final int iKeyCode = event.getKeyCode();

        if (!PPApplication.requireAppInstance().isReady()) {
            // Until the app is ready, keys get default handling, volume included.
            return super.dispatchKeyEvent(event);
        }

        switch (iKeyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_UP) {
                    final String text = "Overlay debug: " + PPApplication.loggingEnabled;
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
                    PPApplication.loggingEnabled = !PPApplication.loggingEnabled;
                    if (pageAdapter != null) {
                        // Rebinds the pages after the logging flag flips.
                        pageAdapter.notifyDataSetChanged();
                    }
                    final String text = "Overlay debug: " + PPApplication.loggingEnabled;
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                }
                return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = super.dispatchTouchEvent(event);
        // The touch listener sees events the views did not consume, plus every single-finger
        // ACTION_DOWN, even a consumed one. && binds tighter than ||. When a listener exists, its
        // answer replaces the view result.
        if (!result || event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            if (touchListener != null) {
                return touchListener.onTouch(null, event);
            }
        }
        return result;
    }

    @Override
    public String getSubtitle() {
        return issueModel.getIssueId();
    }

    @Override
    public String getIssueId() {
        return issueModel.getIssueId();
    }

    @Override
    public void onPageRequested(int index, boolean swipe) {
        // Jumps without animation, then hides the chrome, telling the controller whether a swipe
        // caused the jump.
        viewPager.setCurrentItem(index, false);
        controller.hideChrome(swipe);
    }

    @Override
    public String getPageLabel(int pageNumber) {
          // Raw stack index. Returns the first region's title, or "" when the page has no regions.
          ContentStackData page1 = (ContentStackData) issue.getStacks().get(pageNumber);
          List<PageItem> regions = page1.getRegions();
          if (regions != null && !regions.isEmpty()){
              return regions.get(0).getTitle();
          }
          return "";
    }

    @Override
    public int getPageCount() {
        // Counts all stacks, hidden ones included, unlike getTocCount.
        return issue.getStacks().size();
    }

    public void onReadyToShow() {
        // Called from setIssue when the issue is ready. The pager is set up before the help and
        // the banner are shown.
        initPager();
        super.showReaderHelp();
        showAdvertisingBanner();
    }

    public void onReaderClosed() {

        // The downloaded share of the total size. Example: size 2000 at 50 % gives 1000.
        int downloadedSize = 0;
        if (issue != null){
            // Float division keeps a fractional percent, and the int cast truncates: a size of 999
            // at 33 percent gives 329.67, stored as 329.
            downloadedSize = (int) (issue.getTotalSize() * ((float) issue.getDownloadPercent()/ 100f));
        }

        // The product name comes from the host, not from the issue.
        String productName = readerHost.getIssueId();

        // Tracked only when an issue is loaded.
        if (issue != null) {
            analytics.trackDradaVoCanceled(issue.getIssueFolio(), downloadedSize, productName);
        }
        // The storage cleanup and hiding the progress wait for the close callback, while finish
        // runs right away.
        issueOpener.closeFolio(this, this.issue, new ActionCallback() {
            @Override
            public void execute() {
                // Clears storage keyed by the model's issue id and publication id.
                readerHost.getStorage().clearIssue(getSubtitle(), getIssueTitle());
                hideProgress();
            }
        });
        finish();
    }

    @Override
    public String getTocSubtitle(int position) {
        // Contents index over visible pages. Returns the first region's URL rather than a
        // subtitle.
        Object pageAt = getTocEntry(position);
        if (pageAt !=null){
           ContentStackData page = (ContentStackData) pageAt;
            List<PageItem> regions = page.getRegions();
            if ((regions != null) && !regions.isEmpty()) {
                return regions.get(0).getUrl();
            } else {
                return "";
            }
        }
        return "";
    }

    @Override
    public Uri getCoverUri(int position) {
        // Bounds-checked variant of getPageUri: null with no issue, no list, or a position at or
        // past the end.
        List<ContentStackData> list =  null;
        if (issue != null) {
            list = issue.getStacks();
        } else {
            return null;
        }

        if (list != null && list.size() > position) {
            ContentStackData contentStack = list.get(position);
            return contentStack.getTocUri();
        } else {
            return null;
        }
    }

    public String getPageUrlAt(int pageNumber) {
        // Raw stack index. Unlike resolvePageUrl, there is no fallback to the page id; "" is
        // returned instead.
        ContentStackData page1 = (ContentStackData) issue.getStacks().get(pageNumber);
        List<PageItem> regions = page1.getRegions();
        if ((regions != null) && !regions.isEmpty()) {
            return regions.get(0).getUrl();
        } else {
            return "";
        }
    }

    public String getPageThumbnail(int pageNumber) {
          // Raw stack index; the first region's thumbnail URL, or "" without regions.
          ContentStackData page1 = (ContentStackData) issue.getStacks().get(pageNumber);
          List<PageItem> regions = page1.getRegions();
          if (regions != null && !regions.isEmpty()){
              return regions.get(0).getThumbnailUrl();
          }
          return "";
    }

    @Override
    public void setTouchListener(TouchListener listener) {
        // The listener is stored for dispatchTouchEvent and also handed to the adapter, so
        // pageAdapter must already exist.
        touchListener = listener;
        pageAdapter.setGestureHandler(listener);
    }

    public ContentStackData findPage(String pageId) {
          // Lookup by id is left to the document; an issue must be set.
          return issue.findContentStack(pageId);
    }

    @Override
    public Object getTocEntry(int index) {
        // Refilters on each call, so every contents lookup walks all stacks. An index past the
        // visible count throws.
        List<ContentStackData> visiblePages = filterVisiblePages(issue);
        return (visiblePages.get(index));
    }

    @Override
    public Uri getPageImage(int pageNumber) {
        // Stays Uri.EMPTY when the page has no assets, no asset matches the current orientation,
        // or that asset has no SCRUBBER rendition.
        Uri pageImageUri = Uri.EMPTY;
        ContentStackData contentStack = (ContentStackData) issue.getStacks().get(pageNumber);
        List<AssetBundle> listAssets = contentStack.getAssets();
        if (listAssets != null && listAssets.size() > 0) {
            AssetBundle asset = findPageForOrientation(listAssets);
            if (asset != null) {
                ArrayList<ResourceItem> resources = asset.getRenditions();
                ResourceItem resourceItem = AttributeUtil.findByType(resources, FolioDocument.ViewRole.SCRUBBER);
                if (resourceItem != null) {
                    pageImageUri = resourceItem.getSourceUri();
                }
            }

        }
        return pageImageUri;
    }

    /**
     * Returns null if there is no page at the given index
     * @param index
     * @return
     */
    public ContentStackData getPageOrNull(int index) {
        ContentStackData contentStack = null;
        // Requires a loaded issue; only the upper bound of the index is checked.
        List<ContentStackData> list =  issue.getStacks();

        if (list != null && list.size() > index) {
            contentStack = list.get(index);
        }
        return contentStack;
    }



    /**
     * Returns the first asset whose landscape flag matches the current configuration, so a
     * portrait device gets the first non-landscape asset. Returns null when none match.
     */
    private AssetBundle findPageForOrientation(List<AssetBundle> list) {
        for (AssetBundle asset : list) {
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (asset.isLandscape() == isLandscape) {
                return asset;
            }
        }

        return null;
    }

    @Override
    public String getOvertitle(int pageNumber) {
        // Raw stack index. Unlike the other text getters, it returns null, not "", when there are
        // no regions or no short name.
        ContentStackData page1 = (ContentStackData) issue.getStacks().get(pageNumber);
        List<PageItem> regions = page1.getRegions();
        String shortName;
        if (regions != null && !regions.isEmpty()){
            shortName = regions.get(0).getShortName();
        } else {
            shortName = null;
        }
        if (shortName != null) {
            // Upper-cased with the default locale.
            return shortName.toUpperCase();
        } else {
            return null;
        }
    }

    @Override
    public Uri getPageThumbnailUri(int position) {
        // Same lookup as getCoverUri, so it returns null past the end instead of throwing.
        return getCoverUri(position);
    }

    @Override
    public Uri getCurrentUri() {
        // Never null; Uri.EMPTY before any issue is set.
        return issueUri != null ? issueUri : Uri.EMPTY;
    }

    @Override
    public Uri getTocImageUri(int position) {
        // Contents index over visible pages; an out-of-range index throws from getTocEntry.
        ContentStackData page = (ContentStackData) getTocEntry(position);
        return page.getTocUri();
    }

    @Override
    public String getTocTitle(int position) {
        // Passes a contents index through to getPageTitle.
        return getPageTitle(position);
    }

    @Override
    public String getTitle(int position) {
        // Raw stack index, through getPageLabel.
        return getPageLabel(position);
    }

    /** The first region's subtitle; "" when the page has no regions. */
    @Override
    public String getByline(int position) {
        ContentStackData page = (ContentStackData) issue.getStacks().get(position);
        List<PageItem> regions = page.getRegions();
        if (regions != null && !regions.isEmpty()) {
            return regions.get(0).getSubtitle();
        }
        return "";
    }

    /** The page's place in the issue, e.g. "3 / 12". */
    @Override
    public String getFooter(int position) {
        // Turns the zero-based position into one-based; the total counts hidden pages too.
        return (position + 1) + " / " + getPageCount();
    }

    @Override
    public String getTitleAt(int position) {
        // Raw stack index, same result as getTitle.
        return getPageLabel(position);
    }

    @Override
    public String getSubtitleAt(int position) {
        // Same result as getByline.
        return getByline(position);
    }

    /** Folio regions carry no author. */
    @Override
    public String getAuthorAt(int position) {
        return "";
    }

    @Override
    public String getVariantType() {
        // "folio" is also the tag passed to createToolbarStyle and openIssueDialog in this class.
        return "folio";
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        // Only result code 42 is handled. Its "progress" extra, default 0, is passed to the
        // application's setCount.
        if (resultCode == 42) {
            PPApplication.requireAppInstance().setCount(intent.getIntExtra("progress",0));
        }
    }

    @Override
    public void onBackPressed() {
        // The controller gets the back press first; the activity default runs only when the
        // controller does not consume it.
        if(!controller.tryConsumeBack()){
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With an issue loaded, the screen is measured again, which rebuilds the thumbnail
        // adapter. The pages are then reset for the new orientation and the controller is told.
        if(issue != null){
            updateScreenSize();
            if (pageAdapter != null) {
                pageAdapter.setPageSource(issue, newConfig.orientation, true);
            }

            controller.onConfigurationChanged(newConfig);
        }

        // Runs whether or not an issue is loaded, but only while the opener is idle.
        if (issueOpener.isIdle()) {
            controller.onContentUpdated();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ActionRegistry before anything else.
        ActionRegistry.register(this);

        // The header mode chooses the layout, which has to be set before findViewById can find the
        // pager.
        HeaderMode mode = createToolbarStyle("folio");
        if (mode == HeaderMode.TOPFIXED) {
            setContentView(LayoutIds.READER_TOP_FIXED);
        } else {
            setContentView(LayoutIds.READER);
        }

        Bundle extras = getIntent().getExtras();
        Check.verifyWithMessage(extras, "Extras in reader onCreate must not be null!");

        // Without extras the activity finishes, and no controller, pager or adapter is created.
        if (extras != null) {
            this.issueModel2 = extras.getParcelable("paperlitsp.issuemodel");
            // The controller is created before the adapter, which receives it.
            this.controller = new ReaderNavigation(ReaderCallback.ReaderType.TYPE_FOLIO, mode, this, this, this, viewer);

            updateScreenSize();

            viewPager = findViewById(OverlayIds.VIEW_PAGER);

            // The issue is still null here, so the adapter starts with no source and
            // lockOrientation only reads the current orientation.
            pageAdapter = new PageAdapter(controller, issue, lockOrientation(), viewPager);

            AppConfiguration appConfiguration = AppConfiguration.getInstance();
            try {
                int backgroundcolor = appConfiguration.getColor("ui-background-color");
                viewPager.setBackgroundColor(backgroundcolor);
                Log.d("Ralsavia", "PPFolioReaderActivity.onCreate - backgroundcolor: "+backgroundcolor);
            } catch (ColorMissingException | IllegalArgumentException e) {
                Log.d("Ralsavia", e.getMessage());
            }

            initialLoad();
        } else {
            finish();
        }
    }

    /**
     * When the issue declares landscape or portrait, the requested orientation is locked to that
     * sensor variant and that orientation is returned. A portrait device opening a landscape issue
     * therefore gets ORIENTATION_LANDSCAPE before it rotates. Otherwise the current orientation is
     * returned and nothing is locked.
     */
    private int lockOrientation() {
        int orientation = getResources().getConfiguration().orientation;

        if (issue != null) {
            if (issue.getOrientation() == FolioDocument.Orientation.LANDSCAPE) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            } else if (issue.getOrientation() == FolioDocument.Orientation.PORTRAIT) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }

        }

        return orientation;
    }

    private void initPager() {
        // The orientation is locked first, so the adapter builds its pages for the issue's
        // orientation.
        int orientation = lockOrientation();

        pageAdapter.setPageSource(issue, orientation, false);
        pageAdapter.notifyDataSetChanged();

        controller.onTitleChanged(issue.getFolioNumber());

        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        int startPage = 0;

        try {
            // pageNumber is one-based and the pager is zero-based: a stored page of 5 starts at
            // index 4.
            startPage = pageNumber-1;
        } catch (Exception ex) {
            // do nothing
        }

        // Opening analytics are sent from here only for start index 0.
        if(startPage == 0){
            ContentStackData pageObject = (ContentStackData) issue.getStacks().get(startPage);
            String pageUrl = resolvePageUrl(pageObject);
            analytics.openIssueWithTag(issue.getIssueFolio(), startPage+1, pageUrl);
        }

        viewPager.setCurrentItem(startPage, false);
    }

    private void initialLoad() {
        // Starts a non-forced load through reloadIssue.
        reloadIssue(false);
    }

    private void clearPageCache(){
        // Evicts the thumbnail bitmap of every asset of the current issue, keyed by its thumbnail
        // source, from the adapter's cache. Does nothing when no issue is set.
        FolioListener folioListener = pageAdapter.getBitmapCache();
        if(issue == null){
            return;
        }

        List<ContentStackData> stacks = issue.getStacks();
        for(int i = 0; i<stacks.size();i++){
            ContentStackData stack = stacks.get(i);
            List<AssetBundle> stackAssets = stack.getAssets();
            for(int j = 0; j<stackAssets.size(); j++){
                AssetBundle  asset = stackAssets.get(j);
                SourcedSize thumbnailDimensions = asset.getThumbnailDimensions();
                if (thumbnailDimensions != null) {
                    folioListener.removeBitmap(thumbnailDimensions.getSource());
                }
            }
        }
    }

    /**
     * Measures the default display, then rebuilds the thumbnail adapter so it uses the new height.
     */
    private void updateScreenSize() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        createAdapter();
    }

    /**
     * Registered only between onResume and onPause. On a connectivity broadcast, it restarts the
     * current folio's download when a network is connected or connecting; failures are only
     * printed.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        private boolean isConnected(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (issue != null && isConnected(context)) {
                try {
                    new IssueDownloadAction().setIssue(issue.getIssueFolio()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if(issue != null) {
            // Removes this activity as a listener from the issue it had loaded.
            issue.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
        PPApplication.onActivityPaused(this);
        // Pairs with the registration in onResume.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        PPApplication.onActivityResumed(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Hides the loading view that a completed AlreadyDownloaded event left behind.
        if(resumeAfterDownload) {
          hideLoading();
        }

        // Keeps the system UI hidden when the controller's action bar is hidden.
        if (!controller.isActionBarShowing()) {
            hideSystemUi();
        }

    }

    public String resolvePageUrl(ContentStackData pageObject) {
		// The first region's URL is used when it is not blank; otherwise the page id. A region
		// with URL "" gives the id.
		List<PageItem> pageItems = pageObject.getRegions();
        String pageUrl = pageObject.getId();
        if(pageItems != null && !pageItems.isEmpty()) {
            PageItem pageItem = pageItems.get(0);
            String iOSPageUrl = pageItem.getUrl();
            if (!StringUtils.isBlank(iOSPageUrl)) {
                pageUrl = iOSPageUrl;
            }
        }
		return pageUrl;
	}

    @Override
    public void onBack() {
    }

    public void goBack() {
        // Needs at least two entries. It drops the current page and moves, animated, to the one
        // before: history [0, 3, 5] becomes [0, 3] and goes to 3. If onPageChanged then runs, 3 is
        // already last and is not added again.
        int count = pageHistory.size();
        if (count > 1) {
            pageHistory.remove(count - 1);

            int index = (int) pageHistory.get(count-2);
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public ReaderCallback getMenuHelper() {
        return this.controller;
    }

    @Override
    public void onDownloadEvent(String event) {
        if (pageAdapter != null) {
            // Any pending scroll is applied for every event; the issue must be set.
            pageAdapter.applyPendingScroll();
        }

        int percent = issue.getDownloadPercent();

        switch (event) {
            case "DownloadProgress":
                // Divides the total size by 1024 * 1024, so 52,428,800 gives 50.0. Events other
                // than these two only apply the pending scroll.
                float currentSize = (float) issue.getTotalSize() / (1024 * 1024);
                controller.onDownloadProgress(percent, currentSize);
                controller.onContentUpdated();
                break;
            case "AlreadyDownloaded":
                controller.setDownloadPercent(percent);
                // Only a complete download marks resumeAfterDownload and opens the issue dialog.
                if (percent == 100) {
                    resumeAfterDownload = true;
                    openIssueDialog(issue.getIssueFolio(), "folio");
                    hideLoading();
                }
                controller.onContentUpdated();
                break;
        }
    }

    public boolean isReaderResumed() {
        return resumed;
    }

    @Override
    public int getTocCount() {
        // Counts only pages whose first region is visible.
        return filterVisiblePages(issue).size();
    }

    public void scrollToPage(ContentStackData page) {
        int idx = issue.indexOfContentStack(page);
        // When the page is already current, the pager will not move, so the pending scroll is
        // applied directly.
        if (idx != currentPage) {
            viewPager.setCurrentItem(idx, false);
        } else {
            pageAdapter.applyPendingScroll();
        }
    }

    public void setIssue(FolioDocument issue, boolean ready) {
         // A null issue is ignored. Each call with ready set to true runs onReadyToShow again.
         if (issue != null) {
             invalidateOptionsMenu();
             this.issue = issue;
             this.issueUri = issue.getIssueFolio().getGalleryUri();

             controller.onContentUpdated();

             createAdapter();

             if (ready) {
                 onReadyToShow();
             }
         }
     }

    public void onPageChanged(int index) {
        // This analytics event gets the previous currentPage, since currentPage is updated further
        // down.
        analytics.showIssueSavedEvent(issue.getIssueFolio(), currentPage);

        // For an available folio, an index past its contents shows a toast and stops, leaving
        // currentPage unchanged. With 10 contents, index 10 is refused.
        if (issue.getIssueFolio().isAvailable() && (index > issue.getIssueFolio().getContents().size() - 1)) {
            showUnavailableToast();
            return;
        }

        ContentStackData page = (ContentStackData) issue.getStacks().get(index);
        String pageUrl = resolvePageUrl(page);
        analytics.openIssueWithTag(issue.getIssueFolio(), index+1, pageUrl);

        // Forward means a higher index than before; it decides the interstitial's direction.
        boolean forward = (currentPage < index);

        // The interstitial is on unless the configuration says otherwise.
        if (AppConfiguration.getInstance().getBooleanWithDefault("advertising-interstitial-fullpage-enable-folio", "true")) {
            showInterstitial(forward);
        }

        currentPage = index;
        // The stored page number is one-based.
        setPageNumber(index+1);
        controller.hideChrome(false);

        int position = page.getPosition();
        // A stored position of 0 means there is nothing to restore.
        if (position != 0) {
            pageAdapter.setPendingPosition(position);
        }

        controller.onPageChanged(index);

        int pageCount = pageHistory.size();
        // Only changes are recorded: with [2, 4], another 4 is skipped, and a following 2 gives
        // [2, 4, 2].
        if (pageCount == 0 || (pageCount > 0 && (int) pageHistory.get(pageCount-1) != currentPage)) {
            pageHistory.add(currentPage);
        }
    }

    @Override
    public void onNavigate(String url, boolean isInternal, boolean isImage) {
        // A new handler is made for each navigation.
        NavigationHandler handler = new NavigationHandler(this);
        handler.onNavigate(url, isInternal, isImage);
    }

    public void reloadIssue(boolean reload) {
         // Shows the download state for issueModel2 and tracks a view of the current index. It
         // then asks the opener to launch the current issue, which is null right after loadIssue,
         // together with the model and the reload flag.
         controller.showDownload(issueModel2);
         trackPageView(getIndex(), 1.4f);
         issueOpener.launchIssue(this, issue, issueModel, reload);
     }
}
