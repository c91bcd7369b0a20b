/*
 * Abstract Android activity that reads an issue. onCreate takes the issue model and start page
 * from the saved state or the launching intent, hands the activity to ReaderEventBus, and builds
 * the toolbar menu through the injected UrlResolver. Subclasses supply page display, issue loading
 * and the tool screens that setSubtitle dispatches to. Menu taps either go to the LinkHandler,
 * which closes the reader when it takes the link, or are opened as URLs. Injected fields must be
 * set before onCreate and onCreateOptionsMenu run, and onResume and onPause register and
 * unregister the archive receiver as a pair.
 */
package app.reader.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import theme.ColorListener;
import theme.ColorObserver;

import app.archive.IssueArchive;
import app.dialog.NotifyDialog;
import app.host.AppConfiguration;
import app.host.Viewer;
import app.fenronor.view.ReaderStrings;
import app.images.MenuBuilder;
import app.images.UrlResolver;
import app.dradavo.PdfCache;
import app.ralsavia.ActivityResultListener;
import app.ralsavia.FirebaseManager;
import app.ralsavia.IssueActivity;
import app.pdf.engine.PdfEngine;
import app.ralsavia.PPApplication;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import app.ralsavia.ReaderHost;
import app.ralsavia.ResultListenerRegistry;
import app.ralsavia.PageRenderer;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import app.webview.HeaderMode;

import display.ReaderView;

import issue.IssueProvider;
import reader.ReaderCallback;

import favorites.FavoriteIssue;

import debug.Check;

import session.SessionTracker;

import receivers.ArchiveReceiver;

import app.navigation.LinkHandler;
import navigation.Navigator;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CurrentPagesDbHelper;
import app.download.DownloadCallback;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.DradaVoListener;
import com.ralsavia.reader.util.IssueHandler;
import com.ralsavia.reader.util.MenuAction;
import com.ralsavia.reader.util.MergedDataLoader;
import com.ralsavia.reader.util.PPUtilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Base activity for reading an issue.
 */
public abstract class BaseReaderActivity extends AppCompatActivity implements IssueActivity, IssueHandler, ReaderView, ResultListenerRegistry {

    /**
     * Optional: navigateToIssue and openPreview do nothing while this is null.
     */
    Navigator navigator;
    /**
     * Read in onCreate to build menuBuilder, so it has to be injected before the activity's
     * onCreate runs or that line throws.
     */
    UrlResolver urlResolver;
    /**
     * Used in onOptionsItemSelected without a null check, so it must be injected before any menu
     * item with a URL is tapped.
     */
    LinkHandler linkHandler;
    public ReaderActions analytics;
    private MenuBuilder menuBuilder;
    private boolean fullscreen;
    /**
     * Read by showInterstitial to skip the page-flip ad and cleared by hideInterstitial as soon as
     * the exit animation starts.
     */
    private boolean interstitialShown;
    private ArchiveReceiver archiveReceiver;
    /**
     * Recreated on each onCreateOptionsMenu after the previous one is stopped, and stopped again
     * in onDestroy.
     */
    private ColorObserver tintController;
    private FirebaseManager tracker;
    /**
     * Non-null while the download confirmation dialog is open. handleIssue uses it to avoid
     * stacking a second dialog, and the button listener clears it.
     */
    private Dialog confirmDialog;
    public PdfCache pdfCache = PdfCache.getInstance();
    private final CurrentPagesDbHelper progressTracker = new CurrentPagesDbHelper();
    private final MergedDataLoader themeApplier = new MergedDataLoader();
    /**
     * Placeholder until onCreateOptionsMenu replaces it with viewer.getTintColor().
     */
    protected int menuStyle = Integer.MAX_VALUE;
    /**
     * Passed to menuBuilder.buildMenu along with menuStyle.
     */
    protected int defaultMenuAlpha = 0x18;
    /**
     * Raw list of ActivityResultListener entries kept by addListener and removeListener.
     */
    private ArrayList pendingListeners = new ArrayList();
    public DradaVoListener dradaVoListener;

    /**
     * Maps menu item ids to MenuAction entries. It is filled by buildMenu in onCreateOptionsMenu
     * and looked up in onOptionsItemSelected, so it stays null until the menu has been built.
     */
    private SparseArray menuActions;
    private ReaderHost app;
    public Viewer viewer;
    protected PdfEngine pdfInfo;
    protected PageRenderer readerState;
    protected IssueModel issueModel;
    protected Integer pageNumber;

    /**
     * Opens the issue at page 0, after letting the subclass react through onIssueReady.
     */
    private void onIssueLoaded(PPIssue issue) {
        onIssueReady();
        int startPage = 0;
        loadIssue(issue, startPage);
    }

    private void onIssueSelected(PPIssue prev, PPIssue next) {
        // The archive's download callback lands here. The load is posted through
        // PPApplication.runOnMain with prev, the issue that was requested.
        PPApplication.runOnMain(() -> onIssueLoaded(prev));
    }

    @Override
    public abstract IssueProvider getDownloadInfo();

    protected abstract void onIssueReady();

    protected abstract void showBookmarks();

    protected abstract void showEditor();

    protected abstract void showSearch();

    protected abstract void showToc();

    /**
     * A saved state wins over the intent. The two sources use different page keys: "pageNumber" in
     * the bundle and READER_INTENT_PAGE_NUMBER in the intent. A missing value gives page 0 in both
     * cases.
     */
    private void readIntentState(Bundle s) {
        Intent in;
        if (s != null) {
            issueModel = (IssueModel) s.getParcelable("paperlitsp.issuemodel");
            pageNumber = s.getInt("pageNumber");
        } else {
            in = getIntent();
            issueModel = (IssueModel) in.getParcelableExtra("paperlitsp.issuemodel");
            pageNumber   = in.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
        }
        Check.validate(issueModel);
    }

    /**
     * Page numbers arrive one-based and are sent zero-based, so page 1 is reported as "0". The
     * current publication id is also stored in shared preferences after every call.
     */
    protected void trackPageView(int number, float progress) {
        tracker.setEventParam("publicationId", issueModel.getPublicationId());
        tracker.setEventParam("issueId", issueModel.getIssueId());
        tracker.setEventParam("tags", issueModel.getTagIds());
        tracker.setEventParam("pageId", String.valueOf(number - 1));
        tracker.setEventParam("publicationName", issueModel.getIssueName());
        tracker.setEventParam("issueName", issueModel.getPublicationUrl());
        tracker.setEventParam("aspectRatio", progress);
        SharedPreferences sp = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString("com.ralsavia.reader.widget.PPAppWidgetProvider.publicationId", issueModel.getPublicationId());
        // apply writes asynchronously, so the stored id may lag behind a read made right after
        // this call.
        e.apply();
    }

    /**
     * Updates only the pageId parameter, with the same one-based to zero-based shift: page 5 is
     * sent as "4".
     */
    protected void trackPageSelected(int pageNumber) {
        tracker.setEventParam("pageId", String.valueOf(pageNumber - 1));
    }

    private void showShareDialog() {
        PageSharer d = new PageSharer();
        d.share(this);
    }

    /**
     * Notifies dradaVoListener first, then asks the app's IssueArchive to fetch the issue. When
     * the archive reports the issue, onIssueSelected loads it.
     */
    private void downloadIssue(PPIssue i) {
        IssueArchive issueArchive = PPApplication.requireAppInstance().getStorage();
        com.ralsavia.reader.util.AppConfiguration cb = new com.ralsavia.reader.util.AppConfiguration() {
            @Override
            public void onIssue(PPIssue loaded) {
                onIssueSelected(i, loaded);
            }
        };
        dradaVoListener.onIssueSelected(i);
        issueArchive.downloadIssue(i.getPublicationId(), i.getIssueId(), i.isAvailable(), cb, true);
    }

    /**
     * The min argument is not used. This activity is passed twice: as the host and as the
     * IssueHandler whose handleIssue shows the confirmation dialog.
     */
    protected void openIssueDialog(final PPIssue i, String min) {
        dradaVoListener.onDownloadRequested(this, i, this);
    }

    /**
     * The positive button clears the stored downloadKey entry and starts the download. The
     * negative button stores the issue's share URL under downloadKey. typeKey is not used.
     */
    @Override
    public void handleIssue(String downloadKey, String typeKey, final SharedPreferences preferences, final PPIssue issue) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor edit = preferences.edit();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        edit.remove(downloadKey);
                        downloadIssue(issue);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        edit.putString(downloadKey, issue.getShareUrl());
                        break;
                    default:
                        break;
                }
                // Runs for every button, so the preference change is saved and confirmDialog is
                // cleared whichever button was pressed.
                edit.apply();
                confirmDialog = null;
            }

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(ReaderStrings.dialog_title));

        // A builder is created on every call, but a dialog is shown only when none is open.
        if (confirmDialog == null) {
            confirmDialog = builder
                    .setMessage(getString(ReaderStrings.dialog_download_message))
                    .setPositiveButton(getString(ReaderStrings.dialog_download_positive), listener)
                    .setNegativeButton(getString(ReaderStrings.dialog_download_negative), listener)
                    .show();
        }
    }

    public Viewer getLayoutInfo() {
        return viewer;
    }

    @Override
    public PdfEngine getToolbar() {
        return pdfInfo;
    }

    public boolean isInterstitialShown() {
        return interstitialShown;
    }

    /**
     * Writes nothing to the pageNumber field. It saves idx to the progress database, keyed by
     * getIssueId and getSubtitle.
     */
    public void setPageNumber(int idx) {
        progressTracker.savePageNumber(idx, getIssueId(), getSubtitle());
    }

    /**
     * Reads the configuration key "ui-toolbar-style-" plus postfix; for example, "pdf" reads
     * "ui-toolbar-style-pdf". When the key is absent, it falls back to "topautohide".
     */
    protected HeaderMode createToolbarStyle(String postfix) {
        return HeaderMode.fromValue(AppConfiguration.getInstance().getStringWithDefault("ui-toolbar-style-" + postfix, "topautohide"));
    }

    public void hideInterstitial(boolean clicked) {
        final FrameLayout view = findViewById(NoteViewIds.interstitial_container);
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment f = fm.findFragmentByTag("INTERSTITIAL");

        // Does nothing unless both the container view and the fragment tagged INTERSTITIAL exist.
        if (view != null && f != null) {
            interstitialShown = false;
            Animation anim = null;

            if (clicked) {
                anim = AnimationUtils.loadAnimation(this, AnimationResources.interstitial_exit_clicked);
            } else {
                anim = AnimationUtils.loadAnimation(this, AnimationResources.interstitial_exit);
            }

            // The fixed 250 ms and decelerate curve apply to both exit animations.
            anim.setDuration(250);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden and the fragment removed only after the animation ends,
                    // so the ad stays visible while it slides out.
                    view.setVisibility(View.INVISIBLE);
                    view.findViewById(NoteViewIds.interstitial_content).setOnTouchListener(null);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(f);
                    ft.commit();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            view.startAnimation(anim);
        }
    }

    /**
     * Called on a page flip: a forward flip tries the full-page interstitial ad, which keeps its
     * own refresh interval, unless the in-reader interstitial is already showing.
     */
    public void showInterstitial(boolean forward) {
        if (forward && !interstitialShown) {
            PPInterstitialAdActivity.tryShow(this, false);
        }
    }

    public void setFullscreen(boolean toCheck) {
        fullscreen = toCheck;
    }

    protected void hideSystemUi() {
        // Lays the content out under the status bar and hides it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void setSubtitle(String action) {
        if (action.contains("thumbnails")) {
            showThumbnails();
        }
        else if (action.contains("toc")) {
            showToc();
        }
        else if (action.contains("bookmarks")) {
            showBookmarks();
        }
        else if (action.contains("search")) {
            showSearch();
        }
        else if (action.contains("edit")) {
            showEditor();
        }
        else if (action.contains("share")) {
            showShareDialog();
        }
    }

    protected abstract void showThumbnails();

    protected void hideLoading() {
        dradaVoListener.onReady();
    }

    protected void hideProgress() {
        app.getNotificationManager().cancelNotification();
    }

    public void showUnavailableToast() {
        String msg = this.getResources().getString(ReaderStrings.content_not_yet_available);
        Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * nr 1 shows the "show" text, nr 2 the "hide" text, and any other value an empty message.
     */
    public void showTimerInfo(int nr) {
        String msg;
        supportInvalidateOptionsMenu();
        Resources r = getResources();

        if (nr == 1) {
            msg = r.getString(ReaderStrings.timer_info_show);
        } else if (nr == 2) {
            msg = r.getString(ReaderStrings.timer_info_hide);
        } else {
            msg = "";
        }
        NotifyDialog fragment = new NotifyDialog();

        // 55 is the fallback when there is no action bar; otherwise the bar's height is used.
        int h = 55;
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            h = ab.getHeight();
        }
        Bundle args = new Bundle();
        args.putString("msg", msg);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 30;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Top offset is action bar height plus status bar height plus 30. For example, 168 plus 72
        // plus 30 gives 270, or 55 plus 30 plus 30 gives 115 when both fallbacks apply.
        args.putInt("top_position", h + statusBarHeight + 30);
        args.putInt("right_position", 20);
        fragment.setArguments(args);
        // Showing a fragment from a finishing activity is skipped.
        if (!this.isFinishing()) {
            fragment.show(getSupportFragmentManager(), "timer_info_dialog_fragment");
        }
    }

    /**
     * Opens the configured help URL once. The "reader-help-showed" flag stops it from opening on
     * later calls, and an empty URL shows nothing and leaves the flag unset.
     */
    public void showReaderHelp() {
        String helpUrl = AppConfiguration.getInstance().getString2("reader-help");
        if (!StringUtils.isEmpty(helpUrl)) {
            SharedPreferences sp = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            boolean showed = sp.getBoolean("reader-help-showed", false);
            if (!showed) {
                PPApplication.openUrl(this, helpUrl);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("reader-help-showed", true);
                editor.apply();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle s) {
        super.onPostCreate(s);
    }

    protected void dismissLoadingDialog() {
        // dismissAllowingStateLoss lets this run from onResume even around a saved state without
        // throwing.
        DialogFragment df = (DialogFragment) getSupportFragmentManager().findFragmentByTag("loading_dialog");
        if (df != null) {
            df.dismissAllowingStateLoss();
        }
    }

    /**
     * Passed to buildMenu; subclasses return true to get the navigation menu entries.
     */
    protected boolean showsNavigationMenu() {
        return false;
    }

    protected abstract String getPublicationId();

    @Override
    public abstract PPIssue getIssue();

    public void navigateToIssue() {
        if (navigator != null) {
            navigator.navigateTo(this, getIssue());
        }
    }

    /**
     * Opens the issue in the reader's preview mode; like navigateToIssue, skipped while the
     * navigator is not injected.
     */
    public void openPreview() {
        if (navigator != null) {
            navigator.openPreview(issueModel, this);
        }
    }

    @Override
    public PageRenderer getController() {
        return readerState;
    }

    @Override
    public abstract void onBack();

    public void destroyMenuHelper() {
        if (getMenuHelper() != null) {
            getMenuHelper().onDestroy();
        }
    }

    public IssueModel getIssueModel() {
        return issueModel;
    }

    @Override
    public abstract ReaderCallback getMenuHelper();

    @Override
    public ReaderActions getAnalytics() {
        return analytics;
    }

    @Override
    public void removeListener(ActivityResultListener l) {
        // indexOf compares with equals, and only the first match is removed; addListener accepts
        // duplicates.
        int position = pendingListeners.indexOf(l);
        if (position >= 0) {
            pendingListeners.remove(position);
        }
    }

    @Override
    public void addListener(ActivityResultListener l) {
        pendingListeners.add(l);
    }

    @Override
    protected void onActivityResult(int r, int s, Intent d) {
        // Forward the result to local broadcast receivers.
        if (d != null) {
            // Copies the data intent so the caller's intent keeps its own action. A null data
            // intent is not broadcast.
            Intent result = new Intent(d);
            result.setAction("PPReaderActivity.Result.Intent");
            // Request and result codes travel as extras under the "Activity.Result.reqcode" and
            // "Activity.Result.rescode" keys.
            result.putExtra("Activity.Result.reqcode", r);
            result.putExtra("Activity.Result.rescode", s);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        super.onActivityResult(r, s, d);
    }

    @Override
    public void onBackPressed() {
        FileHelper fileHelper = new FileHelper((Context) PPApplication.requireAppInstance());
        // Deletes the infoReader.json file under the Reader directory before leaving; the home
        // button in onOptionsItemSelected does the same. A missing file is ignored, since
        // File.delete just returns false.
        File outFile = fileHelper.getDirFile("Reader", "infoReader.json");
        outFile.delete();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle state) {
        // Runs before super.onCreate, so the issue model and page are set before any restored
        // fragments look at them.
        readIntentState(state);
        app = (ReaderHost) getApplication();
        tracker = FirebaseManager.getInstance();

        // Throws unless ReaderEventBus.setComponent has been called; the listener gets the
        // activity before super.onCreate.
        ReaderEventBus.onReaderActivity(this);
        super.onCreate(state);

        AppConfiguration conf = AppConfiguration.getInstance();
        themeApplier.loadMergedData(conf, this);
        menuBuilder = urlResolver.resolve("ui-toolbar", "pdf");

        app.attachActivity(this);
        if (app.isReady()) {
            // The session is attached only when the host app is ready, matching the checks in
            // onResume and onDestroy.
            SessionTracker.forActivity(this).attach(this);
        }

        // Created here but registered only in onResume.
        archiveReceiver = new ArchiveReceiver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        AppConfiguration conf = AppConfiguration.getInstance();
        // Needs viewer injected before the menu is built.
        menuStyle = viewer.getTintColor();

        // Stays empty when getIssue returns null. Otherwise it holds the read URL built from the
        // subtitle, issue id, current page, publication id and preview flag.
        String eventUrl = "";
        if (getIssue() != null) {
            eventUrl = FavoriteIssue.buildReadUrl(getSubtitle(), getIssueId(), getReadPosition(), getPublicationId(), isPreview());
        }

        menuActions = menuBuilder.buildMenu(menu, conf, this, eventUrl, menuStyle, 11, defaultMenuAlpha, showsNavigationMenu());

        if (tintController != null) {
            tintController.stop();
        }
        tintController = new ColorObserver("ui-reader-navigation-tint-color", this, new ColorListener() {

            @Override
            public void onColorChanged(Object val) {
                // Falls back to opaque white when the value is not a usable colour, and tints
                // every menu icon with SRC_IN so the icon shape keeps the new colour.
                if (val != null) {
                    int color = Color.parseColor(PPUtilities.getColorStringOrDefault(val.toString(), "#FFFFFFFF"));
                    for (int j=0; j < menu.size(); j++) {
                        MenuItem menuItem = menu.getItem(j);
                        Drawable menuIcon = menuItem.getIcon();
                        menuIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                }
            }

        });
        tintController.start();

        boolean ret = super.onCreateOptionsMenu(menu);

        // The menu helper gets the tint only when the framework agrees to show the menu.
        if (ret) {
            getMenuHelper().setMenuStyle(menuStyle);
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        // Stops the colour observer and disposes of the menu helper before super.onDestroy. The
        // app listener set in onResume is removed afterwards.
        if (tintController != null) {
            tintController.stop();
        }
        if (getMenuHelper() != null) {
            getMenuHelper().dispose();
        }
        super.onDestroy();
        PPApplication.requireAppInstance().removeListener(this);
        if (app.isReady()) {
            SessionTracker.forActivity(this).detach(this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the current issue model with the one from the new intent.
        issueModel = (IssueModel)intent.getParcelableExtra("paperlitsp.issuemodel");

        Check.validate(issueModel);

        PPIssue newIssue = new PPIssue(issueModel);

        this.pageNumber   = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);

        // When isSameIssue returns true, onIssueChanged runs and the page is reset to 0,
        // overriding the page from the intent.
        if (isSameIssue(newIssue)) {
            onIssueChanged();
            pageNumber = 0;
        }

        loadIssue(newIssue, pageNumber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int menuItemId = item.getItemId();
        // The home button deletes infoReader.json, reports the destroy to the host app and returns
        // true.
        if (menuItemId != android.R.id.home) {
            MenuAction entry = (MenuAction) menuActions.get(menuItemId);
            String url = null;
            if (entry != null) {
                url = entry.getUrl();
            }
            // An item without a MenuAction or URL returns false, so the framework keeps handling
            // it.
            if (!StringUtils.isEmpty(url)) {
                Log.d("Ralsavia", "PPPdfReaderActivity.onOptionsItemSelected - itemId: " + menuItemId + ", url: " + url);
                // The reader's own tools (see setSubtitle) open in the reader through the router.
                if (!url.matches("(?i)ralsavia://(toc|thumbnails|bookmarks|search|edit|share)\\b.*") && linkHandler.handleLink(this, url)) {
                    finish();
                } else {
                    PPApplication.openUrl(this, url);
                }
            } else {
                ret = false;
            }
        } else {
            FileHelper fileHelper = new FileHelper((Context) PPApplication.requireAppInstance());
            File outFile = fileHelper.getDirFile("Reader", "infoReader.json");
            outFile.delete();
            app.onActivityDestroy(this);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so the receiver only gets archive
        // broadcasts while the activity is in the foreground.
        if (archiveReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(archiveReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets this activity as the app listener on each resume; onDestroy removes it.
        PPApplication.requireAppInstance().setListener(this);
        if (app.isReady()) {
            SessionTracker.forActivity(this).resume(this);
        }

        ReaderCallback menuHelper = getMenuHelper();
        if (menuHelper != null) {
            menuHelper.onResume();
        }
        if (archiveReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(archiveReceiver, new IntentFilter("issue_archive_state_changed"));
        }

        dismissLoadingDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle a) {
        // Only the issue model and "pageNumber" are read back by readIntentState. The other three
        // keys are not read there, and the publicationId key holds getSubtitle.
        IssueModel m = new IssueModel(getIssue());
        a.putParcelable("paperlitsp.issuemodel", m);
        a.putInt("pageNumber", getPageNumber());
        a.putString("publicationId", getSubtitle());
        a.putString("isseuId", getIssueId());
        a.putBoolean("issuePreview", isPreview());
        super.onSaveInstanceState(a);
    }

    protected abstract int getPageNumber();

    /**
     * Whether the issue is opened as a preview, as its issue model says.
     */
    public boolean isPreview() {
        return issueModel.isPreview();
    }

    /**
     * The page the reader is at, written into the read url of the menu.
     */
    protected int getReadPosition() {
        // Defaults to getPageNumber; subclasses may report a different position.
        return getPageNumber();
    }

    protected abstract String getSubtitle();

    protected abstract String getIssueId();

    /**
     * Decides the branch in onNewIntent that calls onIssueChanged and restarts at page 0.
     */
    protected abstract boolean isSameIssue(PPIssue i);

    public abstract BaseAdapter createPageAdapter();

    /**
     * e is the start page: 0 from onIssueLoaded, and the intent page or 0 from onNewIntent.
     */
    public abstract void loadIssue(PPIssue s, int e);

    protected abstract void onIssueChanged();

}
