/*
 * Reads one issue. On creation it gets the issue model from saved state or the launching intent,
 * sets up the toolbar and touch handling, and starts loading through the injected issueRequest.
 * IssueLoadCallback stores the loaded issue and adds it to the archive. A true archive result
 * leads to the subclass's loadIssueAsync, and its success puts the reader fragment into the
 * container and sets ready, which lets the options menu fill. Each failure path replaces the
 * container with an overlay fragment. Page changes keep a one-based page number, which feeds the
 * saved state, the bookmark lookup and the tracking calls.
 */
package app.reader.issue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.navigation.LinkHandler;
import navigation.Navigator;
import app.archive.IssueArchive;
import app.bookmarks.BookmarkStore;
import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import app.config2.AppConfiguration;
import app.content.BookmarkFinder;
import app.host.ScreenshotCallback;
import app.issue.IssueRequest;
import app.ralsavia.IssueSource;
import app.ralsavia.PagePosition;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.reader.base.NoteViewIds;
import app.reader.base.PageSharer;
import app.reader.toolbar.ToolbarVisibilityController;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.DradaVoListener;
import com.ralsavia.reader.util.IssueHandler;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import app.fenronor.view.HpubViewBridge;
import app.fenronor.view.DrawableIds;
import app.fenronor.view.ModalLayoutIds;
import app.fenronor.view.ReaderIds;
import app.fenronor.view.ReaderLayouts;
import app.fenronor.view.ViewIds;
import errors.FetchException;
import favorites.FavoriteIssue;
import fragments.BaseGridFragment;
import fragments.BaseReaderFragment;
import fragments.ReaderListener;
import app.reader.overlay.ReaderOverlayFragment;
import reader.navigation.TouchListener;
import app.folio.action.ActionContext;
import ui.ToolbarListener;
import debug.Check;
import java.util.List;

/**
 * Subclasses supply the reader fragment, the grid overlay fragment, the variant type put into
 * bookmark read URLs, and the asynchronous download; the rest of the reading flow lives here.
 */
public abstract class BaseReaderActivity extends AppCompatActivity implements IssueHandler, ReaderListener, BaseReaderFragment.Listener,
        BaseGridFragment.Listener, ReaderOverlayFragment.Listener, IssueSource {

    public static final String TAG = "i";

    /**
     * Assigned from outside through ReaderFieldInjector, like every other service field below;
     * this class never assigns any of them, and onCreate already uses issueRequest through
     * loadIssue.
     */
    protected BookmarkStore bookmarkStore;

    protected IssueRequest issueRequest;

    AppConfiguration appConfiguration;

    protected DradaVoListener dradaVoListener;
    protected IssueArchive issueArchive;
    protected Navigator navigator;
    ReaderActions readerActions;
    LinkHandler menuActionHandler;
    ActionContext actionContext;

    /**
     * Null until IssueLoadCallback.onDradaVoStart stores the issue that was loaded.
     */
    protected PPIssue issue;
    /**
     * Bookmark whose read URL matches the current page, looked up again each time the menu is
     * built; null when the page has none.
     */
    protected FavoriteIssue favoriteIssue;

    private Toolbar toolbar;
    private ToolbarListener toolbarListener;
    private BookmarksFragment bookmarksFragment;

    protected IssueModel issueModel;
    /**
     * Stays false until the reader fragment is placed, and until then onCreateOptionsMenu leaves
     * the menu empty.
     */
    protected boolean ready = false;
    /**
     * Starts as the saved or intent value (0 when absent), then holds the fragment's zero-based
     * index plus one; e.g. a report of page 4 stores 5.
     */
    protected int pageNumber = 0;
    protected String pageTitle = "";

    public abstract BaseReaderFragment createReaderFragment();
    public abstract BaseGridFragment createOverlayFragment();
    public abstract String getVariantType();
    /**
     * Must end in onSuccess or onError on the callback; a thrown FetchException is handled like
     * onError, by showing the overlay.
     */
    public abstract void loadIssueAsync(DownloadCallback callback) throws FetchException;

    /**
     * Maps menu item ids made by addToolbarCommands to their command URLs, for
     * onOptionsItemSelected to look up.
     */
    private SparseArray commandUrls = new SparseArray<>();

    public interface DownloadCallback {
        void onSuccess();

        void onError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HpubViewBridge.injectReaderActivity(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before the toolbar, the bookmarks fragment and the touch views
        // are looked up by id.
        setContentView(ReaderLayouts.readerActivity);

        setupToolbar();

        // Has to come before loadIssue, which wraps issueModel in a new PPIssue.
        readIssueExtras(savedInstanceState);

        bookmarksFragment = (BookmarksFragment) getSupportFragmentManager().findFragmentById(NoteViewIds.bookmarksFragment);

        // The issue and the ready flag are not kept across recreation, so the load starts on every
        // creation.
        loadIssue();
        // Needs both the toolbar and bookmarksFragment, found above.
        setupToolbarVisibility();
    }

    /**
     * One controller serves both touch views and is kept as toolbarListener, so
     * refreshToolbarVisibility and toggleToolbarVisibility act on the same state.
     */
    private void setupToolbarVisibility() {
        ToolbarVisibilityController controller = new ToolbarVisibilityController(toolbar, bookmarksFragment);
        toolbarListener = controller;
        TouchListener touchListener = new TouchListener(this, controller);
        setTouchListener(touchListener, NoteViewIds.touchOverlay);
        setTouchListener(touchListener, ReaderIds.touchView);
    }

    /**
     * A view missing from the layout is skipped without error.
     */
    private void setTouchListener(View.OnTouchListener touchListener, int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnTouchListener(touchListener);
            // Clearing the click listener (and the clickable flag that clearing it leaves) leaves
            // the touch listener as the only handler on the view, which passes the touch on.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    @Override
    public void onDownloadStarted() {
        // Tracking goes to its own thread; the download itself starts on the calling thread.
        trackDownloadInBackground();
        ensureIssueDownloaded();
    }

    /**
     * Called after a successful load and again on every onResume, so the listener can get onReady
     * more than once.
     */
    protected void notifyReady() {
        dradaVoListener.onReady();
    }

    /**
     * Draws the reader fragment's view into an ARGB_8888 bitmap of the view's size. Any exception
     * reports failure; e.g. a view not yet laid out has width 0, and createBitmap rejects a zero
     * size with IllegalArgumentException.
     */
    @Override
    public void captureScreenshot(ScreenshotCallback callback) {
        try {
            Fragment readerFragment = getReaderFragment();
            if (readerFragment == null || readerFragment.getView() == null) {
                callback.onFailure();
                return;
            }
            View view = getReaderFragment().getView();

            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            view.draw(canvas);
            callback.onCaptured(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    @Override
    public boolean isPaged() {
        return false;
    }

    /**
     * On success the steps run in this order: reader fragment into the container, archive removal,
     * issue handed to the application, download request, onReady, then the ready flag.
     */
    private void ensureIssueDownloaded() {
        try {
            loadIssueAsync(new DownloadCallback() {
                @Override
                public void onSuccess() {
                    BaseReaderActivity activity = BaseReaderActivity.this;
                    activity.replaceFragment(ReaderIds.container, activity.createReaderFragment(), BaseReaderFragment.TAG);
                    // Takes back out of the archive the issue that onDradaVoStart added to it.
                    removeIssue();
                    ((ReaderHost) getApplication()).setIssue(issue);
                    requestDownload(issue);
                    notifyReady();
                    ready = true;
                }

                @Override
                public void onError() {
                    showOverlay();
                }
            });
        } catch (FetchException e) {
            e.printStackTrace();
            showOverlay();
        }
    }

    protected void requestDownload(PPIssue issue) {
        dradaVoListener.onDownloadRequested(this, issue, this);
    }

    /**
     * Inner class, so it can also call the outer activity's private methods directly.
     * onDradaVoStart saves the issue, tracks it, then asks the archive to add it, and the
     * archive's answer decides between download and overlay.
     */
    class IssueLoadCallback extends CacheCallback {
        final BaseReaderActivity activity;

        IssueLoadCallback(BaseReaderActivity activity) {
            this.activity = activity;
        }

        /**
         * True continues to ensureIssueDownloaded; false replaces the container with the overlay.
         */
        private void onLoadResult(Boolean result) {
            if (result) {
                activity.ensureIssueDownloaded();
            } else {
                activity.showOverlay();
            }
        }

        @Override
        public void onWarning(Exception e) {
            // The detail tracking runs on its own thread before the base warning handling, and
            // does nothing while no issue is stored.
            trackIssueDetailInBackground();

            super.onWarning(e);
        }

        @Override
        public void onDradaVoStart(PPIssue issue) {
            super.onDradaVoStart(issue);
            Log.d(TAG, "onIssueLoaded: issueId=" + issue.getIssueId());
            activity.issue = issue;

            activity.readerActions.trackPageView("reader", issue.getIssueNumber(), "sfoglio");
            // The toast text is built from the issue number, e.g. issue 12 gives "leggi.12".
            activity.readerActions.showToast("leggi." + activity.issue.getIssueNumber());

            // The archive entry uses the ids of issueModel, not of the loaded issue, and its
            // untyped result is cast to Boolean.
            activity.issueArchive.addIssue(activity.issueModel.getPublicationId(), activity.issueModel.getIssueId(), result -> onLoadResult((Boolean) result));
        }
    }

    /**
     * Called before onPageChanged updates the field, so the saved event gets the previous page and
     * the open event the new one: moving from page 3 to fragment index 3 sends 3 and then 4.
     */
    private void trackPage(int pageNumber) {
        PPIssue issue = new PPIssue(issueModel);
        readerActions.showIssueSavedEvent(issue, this.pageNumber);
        readerActions.openIssueWithTag(issue, pageNumber, null);
    }

    @Override
    public void refreshToolbar() {
        invalidateOptionsMenu();
    }

    @Override
    public PagePosition getState() {
        // One-based, which matches the +1 applied in onPageChanged.
        return new PagePosition(pageNumber, PagePosition.IndexBase.ONE_BASED);
    }

    @Override
    public void onPageChanged(int pageNumber, String pageTitle) {
        // The +1 turns the fragment's zero-based index into the one-based number used everywhere
        // else here.
        trackPage(pageNumber + 1);
        this.pageNumber = pageNumber + 1;
        this.pageTitle = pageTitle;
        // Rebuilding the menu makes the bookmark item reflect whether the new page is bookmarked.
        invalidateOptionsMenu();
    }

    @Override
    public boolean isOffline() {
        // With no model yet, the answer is false; otherwise it is the model's locked flag.
        if (issueModel == null) {
            return false;
        }
        return issueModel.isLocked();
    }

    private void readIssueExtras(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity comes back to its last page,
        // not the one it was launched with.
        if (savedInstanceState != null) {
            // onSaveInstanceState writes the issue model and the page number under these keys.
            issueModel = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            pageNumber = savedInstanceState.getInt("READER_INTENT_PAGE_NUMBER", 0);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                issueModel = intent.getParcelableExtra("paperlitsp.issuemodel");
                pageNumber = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
            }
        }
        Check.check(issueModel);
    }

    @Override
    public PPIssue getIssue() {
        return issue;
    }

    public void openNavigator() {
        // Does nothing when no navigator was injected.
        if (navigator != null) {
            navigator.navigateToIssue(this, issue);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("paperlitsp.issuemodel", issueModel);
        outState.putInt("READER_INTENT_PAGE_NUMBER", pageNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause sends a saved event for the current page.
        PPIssue issue = new PPIssue(issueModel);
        readerActions.showIssueSavedEvent(issue, pageNumber);
        PPApplication.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PPApplication.onActivityResumed(this);
        // Restarts the WebView timers.
        resumeTimersOnMain();

        // Rebuilds the menu so it matches the current ready state and page.
        supportInvalidateOptionsMenu();

        notifyReady();
        dismissLoadingDialog();
    }

    @Override
    public int getIndex() {
        // The same one-based value that getState wraps.
        return pageNumber;
    }

    @Override
    public void onStateChanged() {
        invalidateOptionsMenu();
    }

    /**
     * Returns null until ensureIssueDownloaded's success has placed the fragment under this tag.
     */
    public BaseReaderFragment getReaderFragment() {
        return (BaseReaderFragment) getSupportFragmentManager().findFragmentByTag(BaseReaderFragment.TAG);
    }

    public IssueModel getIssueModel() {
        return issueModel;
    }

    /**
     * Everything after the request, up to the reader fragment, goes through IssueLoadCallback.
     */
    protected void loadIssue() {
        issueRequest.withIssue(new PPIssue(issueModel));
        issueRequest.load(new IssueLoadCallback(this), false);
    }

    /**
     * Jumps only if the reader fragment exists, then toggles the grid, which closes it when it is
     * open.
     */
    @Override
    public void onSectionSelected(int pageNumber) {
        BaseReaderFragment fragment = getReaderFragment();
        if (fragment != null) {
            fragment.goToPage(pageNumber);
        }
        toggleOverlay();
    }

    @Override
    public void onBackPressed() {
        // Back closes the grid overlay first, then the bookmarks panel, and only then does the
        // default back action.
        if (hasDownloadFragment()) {
            toggleOverlay();
        } else if (bookmarksFragment != null && bookmarksFragment.isPanelVisible()) {
            bookmarksFragment.hidePanel();
        } else {
            super.onBackPressed();
        }
        // Runs in every branch, including after super.onBackPressed.
        refreshOverlay();
    }

    /**
     * Always returns true; before ready the menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (ready) {
            inflater.inflate(DrawableIds.readerMenuId, menu);
            addToolbarCommands(menu);
            setupBookmarkItem(menu);
            setupSecondItem(menu);
            tintMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        // Only ids stored by addToolbarCommands have entries; for any other id the lookup gives
        // null, which is still passed to handleLink.
        String commandUrl = (String) commandUrls.get(id);
        boolean finished = menuActionHandler.handleLink(this, commandUrl);

        // When the handler reports true the activity finishes and the built-in bookmark and share
        // items are not checked.
        if (finished) {
            finish();
        } else {
            Log.d(TAG, "action=" + item.getTitle());
            if (id == ReaderIds.bookmarksItem) {
                toggleBookmarks();
            } else if (id == ReaderIds.shareItem) {
                sharePage();
            }
        }
        return true;
    }

    private void tint(int color, Drawable drawable) {
        // SRC_IN keeps the drawable's shape and replaces its colours with the given colour.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void setupToolbar() {
        toolbar = findViewById(ReaderIds.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tintNavigationIcon();
        // The navigation button acts the same as the back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    /**
     * Item ids are positions in the configuration list, so disabled commands leave gaps: with
     * commands 0 and 2 enabled the ids are 0 and 2. A failing command is logged and the loop goes
     * on to the next.
     */
    private void addToolbarCommands(Menu menu) {
        List<ToolbarCommand> commands = appConfiguration.getReaderItems();
        for (int i = 0; i < commands.size(); i++) {
            ToolbarCommand command = commands.get(i);
            if (command.isEnabled()) {
                try {
                    MenuItem item = menu.add(0, i, 0, command.getTitle());
                    commandUrls.put(item.getItemId(), command.getUrl());
                    if (!StringUtils.isBlank(command.getIconUrl())) {
                        actionContext.post(() -> loadCommandIcon(command, item));
                    }
                    MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs inside the task posted to actionContext; only setting the icon is moved to the main
     * thread.
     */
    private void loadCommandIcon(ToolbarCommand command, MenuItem item) {
        Bitmap bitmap = PPApplication.requireAppInstance().loadBitmap(command.getIconUrl());
        PPApplication.runOnMain(() -> setMenuItemBitmap(bitmap, item));
    }

    private void setMenuItemBitmap(Bitmap bitmap, MenuItem item) {
        item.setIcon(new BitmapDrawable(getResources(), bitmap));
    }

    private void tintNavigationIcon() {
        Drawable navigationIcon = getNavigationIcon();
        if (navigationIcon != null) {
            int color = getResources().getColor(ModalLayoutIds.navigationIconTintColorId);
            navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        // Runs even when the drawable is null, and then clears the navigation icon.
        toolbar.setNavigationIcon(navigationIcon);
    }

    private Drawable getNavigationIcon() {
        return getResources().getDrawable(ViewIds.navigationIconId, getTheme());
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * Replaces whatever the container holds, including the reader fragment.
     */
    private void showOverlay() {
        ReaderOverlayFragment fragment = ReaderOverlayFragment.newInstance(issueModel, issue.getPreviewUrl());
        replaceFragment(ReaderIds.container, fragment, ReaderOverlayFragment.TAG);
    }

    /**
     * A positive value shows and enables the item; zero or less hides and disables it, e.g. 1
     * shows it and 0 hides it.
     */
    private void setItemVisibility(MenuItem item, int visibility) {
        if (visibility > 0) {
            item.setVisible(true);
            item.setEnabled(true);
        } else {
            item.setVisible(false);
            item.setEnabled(false);
        }
    }

    /**
     * Takes the item at position 0 as the bookmark item. The read URL includes the current page,
     * so whether it shows the saved or unsaved value differs from page to page.
     */
    private void setupBookmarkItem(Menu menu) {
        MenuItem item = menu.getItem(0);
        if (item != null) {
            String readUrl = FavoriteIssue.buildReadUrl(issueModel.getIssueId(), issueModel.getPublicationId(), pageNumber, getVariantType(), issueModel.isLocked());
            favoriteIssue = BookmarkFinder.findBookmark(bookmarkStore.loadAll(), readUrl);
            setItemVisibility(item, favoriteIssue != null ? ViewIds.savedBookmarkItemVisibility : ViewIds.unsavedBookmarkItemVisibility);
        }
    }

    /**
     * Takes the item at position 1 as the share item.
     */
    private void setupSecondItem(Menu menu) {
        MenuItem item = menu.getItem(1);
        if (item != null) {
            setItemVisibility(item, ViewIds.shareItemVisibility);
        }
    }

    /**
     * Covers the menu icons, image views sitting directly in the toolbar, and action menu icons as
     * they get added.
     */
    private void tintMenu(Menu menu) {
        int color = getResources().getColor(ModalLayoutIds.navigationIconTintColorId);

        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();

            if (drawable != null) {
                tint(color, drawable);
            }
        }

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            if (view instanceof ImageView) {
                tint(color, ((ImageView) view).getDrawable());
            } else if (view instanceof ActionMenuView) {
                // icons of the action menu are added later, tint them as they appear
                ((ActionMenuView) view).setOnHierarchyChangeListener(new TintChildListener(color));
            }
        }
    }

    private void removeIssue() {
        issueArchive.removeIssue(issue);
    }

    /**
     * The grid fragment that toggleOverlay adds under GRID_TAG.
     */
    private BaseGridFragment getDownloadFragment() {
        return (BaseGridFragment) getSupportFragmentManager().findFragmentByTag(BaseGridFragment.GRID_TAG);
    }

    private boolean hasDownloadFragment() {
        return getDownloadFragment() != null;
    }

    /**
     * Tracking happens only when the panel is opened.
     */
    private void toggleBookmarks() {
        if (bookmarksFragment == null) {
            return;
        }
        if (bookmarksFragment.isPanelVisible()) {
            bookmarksFragment.hidePanel();
        } else {
            bookmarksFragment.showPanel();
            readerActions.trackPageView("bookmarks","", "segnalibri");
        }
    }

    /**
     * The grid is added on top of the container, not swapped in, so the reader fragment stays
     * below it.
     */
    public void toggleOverlay() {
        if (hasDownloadFragment()) {
            removeFragment(getDownloadFragment());
        } else {
            addFragment(createOverlayFragment(), BaseGridFragment.GRID_TAG);
        }
    }

    /**
     * Only the overlay shown after a failed load is refreshed; the grid is not.
     */
    private void refreshOverlay() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ReaderOverlayFragment.TAG);
        if (fragment != null) {
            ((ReaderOverlayFragment) fragment).refresh();
        }
    }

    private void replaceFragment(int containerId, Fragment fragment, String tag) {
        try {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
        } catch (IllegalStateException e) {
            // transaction is dropped when the state was already saved
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        try {
            getSupportFragmentManager().beginTransaction().add(ReaderIds.container, fragment, tag).commit();
        } catch (IllegalStateException e) {
            // transaction is dropped when the state was already saved
        }
    }

    private void removeFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        } catch (IllegalStateException e) {
            // transaction is dropped when the state was already saved
        }
    }

    private void dismissLoadingDialog() {
        // Dismissing with state loss allowed works even after the state has been saved.
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("loading_dialog");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    private void resumeTimersOnMain() {
        // A WebView has to be created on the main thread, hence runOnMain.
        PPApplication.runOnMain(this::resumeWebTimers);
    }

    private void resumeWebTimers() {
        // resumeTimers acts on every WebView in the process, so a throwaway instance is enough to
        // call it.
        WebView webView = new WebView(this);
        webView.resumeTimers();
    }

    public void sharePage() {
        new PageSharer().share(this);
    }

    public void refreshToolbarVisibility() {
        // Does nothing before setupToolbarVisibility has created the controller.
        if (toolbarListener != null) {
            toolbarListener.refresh();
        }
    }

    /** A tap on the page: the toolbar shows or hides, as a tap on the touch views asks. */
    public void toggleToolbarVisibility() {
        if (toolbarListener != null) {
            toolbarListener.onScrollChanged();
        }
    }

    private void trackIssueDetailInBackground() {
        // Starts a new plain thread on every call.
        new Thread(BaseReaderActivity.this::trackIssueDetail).start();
    }

    private void trackIssueDetail() {
        if (issue != null) {
            String source = PPApplication.requireAppInstance().getIssueId();
            readerActions.showRensaTia(issue, issue.getPreviewUrl(), source);
        }
    }

    private void trackDownloadInBackground() {
        new Thread(BaseReaderActivity.this::trackDownload).start();
    }

    private void trackDownload() {
        String source = PPApplication.requireAppInstance().getIssueId();
        // Reads the content length of the preview URL from the issue cache, and passes it where
        // trackPage passes a page number.
        int issueContentFileSize = FileUtils.getContentLengthHeader(IssueCache.getCurrentInstance(), issue.getPreviewUrl());
        readerActions.openIssueWithTag(issue, issueContentFileSize, source);
        // The toast text comes from the issue number, e.g. issue 12 gives "download.12".
        readerActions.showToast("download." + issue.getIssueNumber());
    }

    /**
     * Tints each image view as it joins the action menu view; removals need no handling.
     */
    private class TintChildListener implements ViewGroup.OnHierarchyChangeListener {

        private final int color;

        TintChildListener(int color) {
            this.color = color;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof ImageView) {
                tint(color, ((ImageView) child).getDrawable());
            }
        }

        @Override
        public void onChildViewRemoved(View view, View view1) {

        }
    }
}
