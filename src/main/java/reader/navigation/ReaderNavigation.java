/*
 * Drives the reader screen's chrome: the support action bar and status bar, a four-button popup,
 * and the fragment panels over the page (tools, scrubber, table of contents, bookmarks, search,
 * selection, highlight, note and download). The constructor sets up the bar once and registers
 * with ReaderEventBus. initReader then finds or adds the panel fragments, builds the popup, wires
 * the touch areas and starts two color observers, so it must run before the popup or its buttons
 * are used. Most user-facing methods follow one pattern: hide the other panels through the refresh
 * methods, then toggle the requested panel, showing the action bar first when it is hidden.
 */
package reader.navigation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import theme.ColorListener;
import theme.ColorObserver;
import app.contents.TocFragment;
import app.contents.TocHost;
import gallery.GalleryPanelFragment;
import gallery.GridPanelFragment;
import gallery.PanelFragment;
import app.host.AppConfiguration;
import app.host.Viewer;
import app.images.BitmapLoader;
import app.ralsavia.IssueScreen;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import issue.IssueProvider;
import reader.ReaderCallback;
import app.reader.base.BaseReaderActivity;
import app.reader.base.ButtonIcons;
import app.reader.base.DownloadPanelFragment;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteStrings;
import app.reader.base.NoteViewIds;
import app.reader.base.ReaderEventBus;
import app.scrubber.ScrubberModel;
import app.telemetry.StringUtils;
import checks.ViewAssert;
import app.webview.HeaderMode;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPToolbar;
import com.ralsavia.readers.HighlightFragment;
import com.ralsavia.readers.NoteFragment;
import com.ralsavia.readers.SelectionFragment;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.ui.scrubber.ScrubberFragment;
import com.ralsavia.readers.ui.scrubber.ScrubberPanelFragment;

import java.util.Timer;

public class ReaderNavigation implements ReaderCallback {

    private final Timer timer = new Timer();
    private final ReaderType readerType;
    private final HeaderMode toolbarMode;
    private final BaseReaderActivity activity;
    private final ActionBar actionBar;
    private final IssueProvider issueProvider;
    /**
     * Receives the touch listener, page requests, and the start, hidden and selection-change
     * notifications.
     */
    private final ReaderController readerView;

    /**
     * Fragment references stay null when the layout has no matching view, and the refresh and show
     * methods check for null before using them.
     */
    private BookmarksFragment bookmarks;
    /**
     * Created in initThumbnails only when the current issue URI has non-empty text; a
     * DialogFragment host is never placed in the container.
     */
    TocHost tocHost;
    /**
     * Built by createPopup; the popup actions and onShowPopup use it without a null check, so
     * initReader must have run first.
     */
    private PopupWindow popup;
    private ScrubberFragment scrubber;
    private ScrubberPanelFragment scrubberPanel;
    /**
     * Produced by the scrubber panel and attached to the scrubber; cancelScrubberTimer stops it.
     */
    private ScrubberModel scrubberModel;
    /**
     * A grid or gallery panel; it is replaced on configuration changes and rebuilt by reloadTools
     * when showing it fails.
     */
    private PanelFragment toolsPanel;
    /**
     * False until pauseDownload runs inside initReader; while false, a configuration change also
     * rebuilds the download panel.
     */
    private boolean initialized;
    private SearchFragment search;
    private SelectionFragment selection;
    private HighlightFragment highlight;
    private NoteFragment note;
    private DownloadPanelFragment downloadPanel;
    private Viewer theme;
    /**
     * Started by bindNavigationColors and stopped by dispose.
     */
    private ColorObserver navColorObserver;
    private ColorObserver tintColorObserver;
    /**
     * Static, so every instance shares it; only setupActionBar assigns it, and only when there is
     * no header logo, while onConfigurationChanged, setMenuStyle and the tint observer reuse
     * whatever it holds.
     */
    private static BitmapDrawable backIcon;

    public ReaderNavigation(
            ReaderType type,
            HeaderMode headerMode,
            BaseReaderActivity baseReaderActivity,
            ReaderController readerView,
            IssueProvider issueProvider,
            Viewer viewer
    ) {
        this.readerType = type;
        this.toolbarMode = headerMode;
        this.activity = baseReaderActivity;
        this.readerView = readerView;
        this.issueProvider = issueProvider;
        this.theme = viewer;
        // setupActionBar reads readerType from the field, so that field must be assigned above
        // this call; the returned bar is final and is never replaced.
        this.actionBar = setupActionBar(baseReaderActivity, readerType, headerMode, viewer);
        ReaderEventBus.register(this);
    }

    @Override
    public void hideChrome(boolean isActionBarVisible) {
        refreshScrubberPanel();
        if (isActionBarVisible) {
            hideActionBar();
            refreshScrubber();
        }
        refreshTools();
        refreshPagePanel();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();
    }

    @Override
    public void initReader() {
        hideActionBar();
        refreshScrubber();
        addToolsPanel();
        bindScrubber();
        initThumbnails();
        bindBookmarks();
        bindSearch();
        createPopup();
        bindSelection();
        bindHighlights();
        bindNotes();
        setupTouchAreas();
        // This is where initialized becomes true, so isReady reports true from here on.
        pauseDownload();
        bindNavigationColors();
    }

    private void bindNavigationColors() {
        // Stops observers left by an earlier call, so a rerun of initReader does not leave two
        // pairs listening.
        dispose();
        navColorObserver = new ColorObserver("ui-reader-navigation-background-color", activity, new ColorListener() {
            @Override
            public void onColorChanged(Object value) {
                if (value != null) {
                    // A null value changes nothing; otherwise the text goes through
                    // getColorStringOrDefault with opaque black as its fallback argument, and
                    // Color.parseColor throws on a string it cannot parse.
                    String sanitized = FileUtils.getColorStringOrDefault(value.toString(), "#FF000000");
                    int color = Color.parseColor(sanitized);
                    ColorDrawable background = new ColorDrawable(color);
                    actionBar.setBackgroundDrawable(background);
                    // Turning the title on and then off leaves it hidden, as setupActionBar set
                    // it.
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            }
        });
        navColorObserver.start();

        tintColorObserver = new ColorObserver("ui-reader-navigation-tint-color", activity, new ColorListener() {
            @Override
            public void onColorChanged(Object value) {
                if (value != null) {
                    // The fallback argument here is opaque white. With SRC_IN, the icon keeps its
                    // shape and its visible pixels take this color.
                    String sanitized = FileUtils.getColorStringOrDefault(value.toString(), "#FFFFFFFF");
                    int color = Color.parseColor(sanitized);
                    // no back icon exists when the header logo is shown
                    if (backIcon != null) {
                        backIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        });
        tintColorObserver.start();
    }

    private PanelFragment createToolsPanel(boolean isVisible) {
        // The grid panel is used only for a phone display when the reader is not a folio. For
        // example, a folio on a phone gets the gallery, and any reader on a non-phone display also
        // gets the gallery.
        boolean isPhoneType = FileUtils.getDisplayType(activity) == PPApplication.DisplayType.DISPLAY_PHONE;
        boolean isFolio = isFolioType();

        return isPhoneType && !isFolio
                ? GridPanelFragment.newInstance(isVisible)
                : GalleryPanelFragment.newInstance(isVisible);
    }

    /**
     * The Viewer values are used as colors: getPrimaryBackgroundColor gives the bar background,
     * getTintColor gives the overflow and back icon tint, and getSecondaryBackgroundColor gives the
     * status bar color.
     */
    private static ActionBar setupActionBar(AppCompatActivity activity, ReaderType readerType, HeaderMode mode, Viewer theme) {
        // The layout must contain this toolbar; it becomes the support action bar before
        // getSupportActionBar is read.
        Toolbar toolbar = activity.findViewById(NoteViewIds.toolbar);
        activity.setSupportActionBar(toolbar);

        ActionBar bar = activity.getSupportActionBar();
        int backgroundColor = theme.getPrimaryBackgroundColor();
        int tintColor = theme.getTintColor();
        bar.setBackgroundDrawable(new ColorDrawable(backgroundColor));

        Drawable ovf = toolbar.getOverflowIcon();
        // SRC_ATOP tints only the icon's opaque pixels; setMenuStyle later applies the same mode.
        ovf.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

        BitmapLoader loader = new BitmapLoader(activity.getResources(), activity.getAssets());
        BitmapDrawable logo = loader.loadImage("header-logo", 24);

        // A header logo replaces the home area: neither up nor home is enabled and the logo is
        // shown. Without a logo, home is enabled and the tinted back icon, when one loads, becomes
        // the navigation icon.
        if (logo != null) {
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setHomeButtonEnabled(false);
            bar.setDisplayUseLogoEnabled(true);
            bar.setLogo(logo);
        } else {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(false);
            backIcon = loadBackIcon(loader, readerType, tintColor);
            if (backIcon != null) {
                toolbar.setNavigationIcon(backIcon);
            }
            bar.setDisplayShowHomeEnabled(true);
        }

        bar.setDisplayShowTitleEnabled(false);

        // Only TOPAUTOHIDE starts with the bar hidden and the window full screen; in every other
        // mode showActionBar and hideActionBar do nothing.
        if (mode == HeaderMode.TOPAUTOHIDE) {
            // Where system UI flags are supported, content lays out behind the status bar and the
            // bar itself is hidden; otherwise the older FLAG_FULLSCREEN window flag is set.
            if (FileUtils.supportsSystemUiFlags()) {
                Window w = activity.getWindow();
                View decor = w.getDecorView();
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decor.setSystemUiVisibility(flags);
            } else {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            bar.hide();
        }

        int statusBarColor = theme.getSecondaryBackgroundColor();
        // The status bar uses the viewer's secondary background color, and only on platforms where
        // FileUtils reports that status bar color is supported.
        applyStatusBarColor(activity, statusBarColor);
        return bar;
    }

    private static void applyStatusBarColor(AppCompatActivity act, int color) {
        if (FileUtils.supportsStatusBarColor()) {
            Window w = act.getWindow();
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor has no visible effect.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(color);
        }
    }

    private static BitmapDrawable loadBackIcon(BitmapLoader loader, ReaderType readerType, int tintColor) {
        // The reader-specific icon is always loaded but used only for PDF readers. A folio reader
        // gets ui-back-icon even when both images exist, and a PDF reader without
        // ui-reader-back-icon falls back to ui-back-icon. Both loads can return null, which
        // setupActionBar checks.
        BitmapDrawable pdf = loader.loadImageTinted("ui-reader-back-icon", 24, tintColor);
        return (readerType != ReaderType.TYPE_PDF || pdf == null)
                ? loader.loadImageTinted("ui-back-icon", 24, tintColor)
                : pdf;
    }

    private void replaceDownloadPanel(FragmentTransaction tx) {
        // Label and progress carry over from the current panel so the new instance shows the same
        // state; with no panel yet, it starts at 0 with a null label. The change only joins tx,
        // and the caller commits it.
        String label = null;
        int value = 0;

        if (downloadPanel != null) {
            label = downloadPanel.getLabel();
            value = downloadPanel.getProgress();
        }

        IssueModel model = issueProvider.getIssueModel();
        downloadPanel = DownloadPanelFragment.newInstanceWithProgress(model, value, label);
        tx.replace(NoteViewIds.downloadPanelContainer, downloadPanel);
    }

    private void replaceToolsPanel(FragmentTransaction tx) {
        // The new panel inherits the old panel's visibility, so a rotation does not open or close
        // it; with no old panel it starts hidden.
        boolean visible = false;
        if (toolsPanel != null) {
            visible = toolsPanel.isPanelVisible();
        }

        PanelFragment fragment = createToolsPanel(visible);
        toolsPanel = fragment;
        tx.replace(NoteViewIds.toolsPanelContainer, toolsPanel);
    }

    private void showDownloadPanel(IssueModel model) {
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = "downloadPanel";
        // Lookup is by tag, so a panel that is already present is reused with its progress reset
        // instead of a second one being added.
        DownloadPanelFragment frag = (DownloadPanelFragment) fm.findFragmentByTag(tag);

        if (frag != null) {
            downloadPanel = frag;
            downloadPanel.resetProgress();
            downloadPanel.show();
            return;
        }

        FragmentTransaction tx = fm.beginTransaction();
        downloadPanel = DownloadPanelFragment.newInstance(model);
        tx.add(NoteViewIds.downloadPanelContainer, downloadPanel, tag);
        // Only fragments added here carry the tag; panels from replaceDownloadPanel are not found
        // by it.
        tx.commit();
    }

    private void bindPopupButtons(LinearLayout v) {
        // The popup background and pointer are tinted before the four buttons get their icons and
        // listeners.
        tintPopupBackground(v);
        tintPopupIcon(v);

        bindPopupButton(v, activity, ButtonIcons.selectionIcon, NoteViewIds.topButton, this::onTopButtonTap);
        bindPopupButton(v, activity, ButtonIcons.highlightIcon, NoteViewIds.secondButton, this::onSecondButtonTap);
        bindPopupButton(v, activity, ButtonIcons.noteIcon, NoteViewIds.thirdButton, this::onThirdButtonTap);
        bindPopupButton(v, activity, ButtonIcons.removeHighlightIcon, NoteViewIds.fourthButton, this::onFourthButtonTap);
    }

    private void tintPopupIcon(LinearLayout layout) {
        ImageView icon = layout.findViewById(NoteViewIds.tintIcon);
        Drawable raw = icon.getDrawable();
        // Wrapping lets DrawableCompat.setTint work on drawables from any platform level; the
        // pointer takes the bar's background color so it matches the popup body.
        Drawable wrapped = DrawableCompat.wrap(raw);
        int backgroundColor = theme.getPrimaryBackgroundColor();
        DrawableCompat.setTint(wrapped, backgroundColor);
        icon.setImageDrawable(wrapped);
    }

    private void tintPopupBackground(LinearLayout v) {
        LinearLayout root = v.findViewById(NoteViewIds.popupRoot);
        Drawable base = ContextCompat.getDrawable(activity, ButtonIcons.popupBackground);
        Drawable tinted = DrawableCompat.wrap(base);
        int backgroundColor = theme.getPrimaryBackgroundColor();
        DrawableCompat.setTint(tinted, backgroundColor);
        root.setBackground(tinted);
    }

    /**
     * Every popup button icon is tinted with theme.getTintColor(). The popup background and
     * pointer use theme.getPrimaryBackgroundColor().
     */
    private void bindPopupButton(LinearLayout v, AppCompatActivity act, int res, int id, View.OnClickListener listener) {
        Drawable base = ContextCompat.getDrawable(act, res);
        Drawable wrapped = DrawableCompat.wrap(base);
        int tint = theme.getTintColor();
        DrawableCompat.setTint(wrapped, tint);
        ImageButton icon = v.findViewById(id);
        icon.setImageDrawable(wrapped);
        icon.setOnClickListener(listener);
    }

    private void bindScrubber() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Binding stops early when the panel fragment is missing or yields no model; in that case
        // the scrubber field is not looked up and keeps its previous value.
        scrubberPanel = (ScrubberPanelFragment) fm.findFragmentById(NoteViewIds.scrubberPanelView);
        if (scrubberPanel == null) {
            return;
        }

        scrubberModel = scrubberPanel.createScrubberListener();
        if (scrubberModel == null) {
            return;
        }

        scrubber = (ScrubberFragment) fm.findFragmentById(NoteViewIds.scrubberView);
        scrubber.attachListeners(scrubberModel);
    }

    private void addToolsPanel() {
        // Skips when a panel already exists and while the activity is finishing or destroyed. New
        // panels start hidden.
        if (toolsPanel != null || activity.isFinishing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        toolsPanel = createToolsPanel(false);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(NoteViewIds.toolsPanelContainer, toolsPanel);
        // Allowing state loss lets this commit happen after the instance state is saved without
        // throwing, but the change is then not saved with that state.
        tx.commitAllowingStateLoss();
    }

    private boolean isHostIdle() {
        // Offline means not idle; each popup action then shows the exit dialog instead of acting.
        return !activity.isOffline();
    }

    private boolean hasOpenPanel() {
        // The tools panel is tested with isShown, the other panels with their own visibility
        // checks; the note toolbar is not checked, so it alone does not make a back press count as
        // consumed.
        if ((toolsPanel != null && toolsPanel.isShown())
                || (bookmarks != null && bookmarks.isPanelVisible())
                || (search != null && search.isPanelVisible())
                || (tocHost != null && tocHost.isContentVisible())
                || (scrubber != null && scrubber.isScrubberVisible())) {
            return true;
        }

        boolean sel = selection != null && selection.isSelectionToolbarVisible();
        boolean hl = highlight != null && highlight.isSelectionToolbarVisible();
        return sel || hl;
    }

    private boolean isFolioType() {
        return readerType == ReaderType.TYPE_FOLIO;
    }

    private void onTopButtonTap(View v) {
        handleTopAction();
    }

    private void onSecondButtonTap(View v) {
        handleSecondAction();
    }

    private void onThirdButtonTap(View v) {
        handleThirdAction();
    }

    private void onFourthButtonTap(View v) {
        handleFourthAction();
    }

    /**
     * Each of the four popup actions acts when online or shows the exit dialog when offline, and
     * closes the popup in either case.
     */
    private void handleTopAction() {
        if (isHostIdle()) {
            showSelectionPanel();
        } else {
            showExitDialog();
        }

        popup.dismiss();
    }

    private void handleSecondAction() {
        if (isHostIdle()) {
            onHighlightAddTap();
        } else {
            showExitDialog();
        }

        popup.dismiss();
    }

    private void handleThirdAction() {
        if (isHostIdle()) {
            onNoteTap();
        } else {
            showExitDialog();
        }

        popup.dismiss();
    }

    private void handleFourthAction() {
        if (isHostIdle()) {
            onHighlightRemoveTap();
        } else {
            showExitDialog();
        }

        popup.dismiss();
    }

    private void notifyHostChanged() {
        // Only an IssueScreen host receives onRecycle; any other activity is left alone.
        if (isHostActivity()) {
            ((IssueScreen) activity).onRecycle();
        }
    }

    private void hostHide() {
        // Only an IssueScreen host receives onChromeHidden.
        if (isHostActivity()) {
            ((IssueScreen) activity).onChromeHidden();
        }
    }

    private boolean isHostActivity() {
        return activity != null && activity instanceof IssueScreen;
    }

    public void bindNotes() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The note toolbar is hidden right after lookup, so it starts closed.
        note = (NoteFragment) fm.findFragmentById(NoteViewIds.noteView);
        refreshNotes();
    }

    public void setupTouchAreas() {
        // Non-folio readers always use full mode; folio readers read ui-touch-area, which defaults
        // to bottom. The left, right and center areas always get the listener. top and bottom each
        // add one edge strip, full-header adds the top strip and the whole reader view, and full
        // or any unknown value routes touches through the reader view. For example, a folio reader
        // with no setting gets the three areas plus the bottom strip.
        String mode = "full";

        if (readerType.equals(ReaderType.TYPE_FOLIO)) {
            AppConfiguration cfg = AppConfiguration.getInstance();
            mode = cfg.getStringWithDefault("ui-touch-area", "bottom");
        }

        ReaderHost app = PPApplication.requireAppInstance();
        Context ctx = app.getApplicationContext();
        // The listener is built with the application context and calls back into this object.
        TouchListener listener = new TouchListener(ctx, this);
        setTouchArea(listener, NoteViewIds.touchAreaLeft);
        setTouchArea(listener, NoteViewIds.touchAreaRight);
        setTouchArea(listener, NoteViewIds.touchAreaCenter);

        switch (mode) {
            case "top":
                setTouchArea(listener, NoteViewIds.touchAreaTop);
                break;
            case "bottom":
                setTouchArea(listener, NoteViewIds.touchAreaBottom);
                break;
            case "full-header":
                setTouchArea(listener, NoteViewIds.touchAreaTop);
                readerView.setTouchListener(listener);
                break;
            default:
                readerView.setTouchListener(listener);
        }
    }

    private void setTouchArea(View.OnTouchListener listener, int id) {
        // Areas missing from the layout are skipped.
        View v = activity.findViewById(id);

        if (v != null) {
            v.setOnTouchListener(listener);
            // Removes any click listener, and the clickable flag that setting it leaves, so that
            // only the touch listener watches the area and the page under it gets the touch.
            v.setOnClickListener(null);
            v.setClickable(false);
        }
    }

    public void pauseDownload() {
        // Closes the download panel's waiting dialog when one exists; the flag is set even when
        // there is no panel.
        DownloadPanelFragment frag = downloadPanel;

        if (frag != null) {
            frag.dismissWaitingDialog();
        }

        initialized = true;
    }

    public void bindSelection() {
        FragmentManager fm = activity.getSupportFragmentManager();
        selection = (SelectionFragment) fm.findFragmentById(NoteViewIds.selectionView);
        refreshSelection();
    }

    public void bindHighlights() {
        FragmentManager fm = activity.getSupportFragmentManager();
        highlight = (HighlightFragment) fm.findFragmentById(NoteViewIds.highlightView);
        if (highlight != null) {
            // A found highlight fragment starts in ADD mode and with its toolbar hidden.
            highlight.setMode(HighlightFragment.HighlightMode.ADD);
            refreshHighlight();
        }
    }

    /**
     * Shows the bar if it is hidden, cancels the timer, opens the highlight toolbar in ADD mode
     * and notifies an IssueScreen host. showHighlightRemove differs only in using REMOVE mode.
     */
    private void showHighlightAdd() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (highlight != null) {
            highlight.showSelectionToolbar();
            highlight.setMode(HighlightFragment.HighlightMode.ADD);
        }
        notifyHostChanged();
    }

    private void showHighlightRemove() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (highlight != null) {
            highlight.showSelectionToolbar();
            highlight.setMode(HighlightFragment.HighlightMode.REMOVE);
        }
        notifyHostChanged();
    }

    private void showSelection() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (selection != null) {
            selection.showSelectionToolbar();
        }

        notifyHostChanged();
    }

    public void bindSearch() {
        FragmentManager fm = activity.getSupportFragmentManager();
        search = (SearchFragment) fm.findFragmentById(NoteViewIds.searchView);
        refreshSearch();
    }

    /**
     * Unlike the selection, highlight and note paths, showing search, bookmarks or the page panel
     * does not notify the host.
     */
    private void showSearch() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (search != null) {
            search.showSearchPanel();
        }
    }

    private void showNote() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (note != null) {
            note.showSelectionToolbar();
        }

        notifyHostChanged();
    }

    public void showPagePanel() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (tocHost != null) {
            tocHost.animateIn(activity);
        }
    }

    public void initThumbnails() {
        // A new TocFragment is created on every call when the URI text is non-empty; with empty
        // text and no earlier host, the method returns. Any non-dialog host is put into the
        // container only if it is not yet added and the activity is alive, and updateIssue then
        // runs with the current model.
        if (StringUtils.isNotEmpty(issueProvider.getCurrentUri().toString())) {
            tocHost = new TocFragment();
        }

        if (tocHost == null) {
            return;
        }

        if (!(tocHost instanceof DialogFragment)) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (!tocHost.isAdded() && !activity.isFinishing() && !activity.isDestroyed()) {
                ft.replace(NoteViewIds.tocContainer, (Fragment) tocHost);
                ft.commitAllowingStateLoss();
            }
        }

        IssueModel model = issueProvider.getIssueModel();
        tocHost.updateIssue(false, model);
    }

    public void createPopup() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With a null parent, the root's own layout parameters are ignored, and the popup's size
        // comes from setWidth and setHeight below.
        LinearLayout layout = (LinearLayout) inflater.inflate(NoteLayoutIds.popupLayout, null);
        bindPopupButtons(layout);
        popup = new PopupWindow(activity);
        popup.setContentView(layout);
        // -2 is WRAP_CONTENT, so the popup fits its content in both directions.
        popup.setWidth(-2);
        popup.setHeight(-2);
        popup.setTouchable(true);
        popup.setFocusable(true);
        // Color 0 is fully transparent, so only the layout's own tinted background shows.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(false);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
    }

    private void showBookmarks() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelTimer();
        if (bookmarks != null) {
            bookmarks.showPanel();
        }
    }

    public void bindBookmarks() {
        FragmentManager fm = activity.getSupportFragmentManager();
        bookmarks = (BookmarksFragment) fm.findFragmentById(NoteViewIds.bookmarksView);
        refreshBookmarks();
    }

    /** A back action in the reader brings the bar back on screen. */
    @Override
    public void openMenu() {
        if (!isActionBarShowing()) {
            showActionBar();
        }
    }

    public void showActionBar() {
        // Removing FULLSCREEN brings the status bar back, while the layout flags keep the content
        // behind it so the page does not move. Only TOPAUTOHIDE acts here.
        if (actionBar != null && toolbarMode == HeaderMode.TOPAUTOHIDE) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            actionBar.show();
        }
    }

    @Override
    public void showExitDialog() {
        // The dialog cannot be dismissed by back or an outside touch. Confirming calls the
        // activity's onBackPressed, and the other button only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(NoteStrings.exitTitle).setMessage(NoteStrings.exitMessage).setCancelable(false).setPositiveButton(NoteStrings.positiveLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                activity.onBackPressed();
            }
        }).setNegativeButton(NoteStrings.negativeLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).create().show();
    }

    /**
     * Hides every other panel, then toggles: a visible selection toolbar is hidden, and a hidden
     * one is shown.
     */
    public void showSelectionPanel() {
        refreshScrubber();
        refreshTools();
        refreshPagePanel();
        refreshBookmarks();
        refreshSearch();
        refreshHighlight();
        refreshNotes();
        if (selection != null && selection.isSelectionToolbarVisible()) {
            refreshSelection();
            noop();
            return;
        }

        showSelection();
    }

    /**
     * The bar is shown whenever a scrubber exists, even if ui-reader-show-scrubber, which defaults
     * to true, turns the scrubber off. When it is shown, the scrubber model is cancelled and the
     * scrubber opens at the activity's current index.
     */
    public void showScrubberIfNeeded() {
        if (scrubber != null) {
            showActionBar();

            AppConfiguration cfg = AppConfiguration.getInstance();
            boolean show = cfg.getBooleanWithDefault("ui-reader-show-scrubber", "true");
            if (show) {
                cancelScrubberTimer();
                scrubber.showAtProgress(getCurrentIndex());
            }
        }
    }

    /**
     * Toggles within ADD mode only. If the toolbar is visible in REMOVE mode, it is not hidden but
     * switched to ADD through showHighlightAdd.
     */
    public void onHighlightAddTap() {
        refreshScrubber();
        refreshTools();
        refreshPagePanel();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshNotes();
        if (highlight != null && highlight.isSelectionToolbarVisible() && highlight.getMode() == HighlightFragment.HighlightMode.ADD) {
            refreshHighlight();
            noop();
            return;
        }

        showHighlightAdd();
    }

    /**
     * Hides every other panel, then toggles the note toolbar.
     */
    public void onNoteTap() {
        refreshScrubber();
        refreshTools();
        refreshPagePanel();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();
        if (note != null && note.isSelectionToolbarVisible()) {
            refreshNotes();
            noop();
            return;
        }

        showNote();
    }

    /**
     * Mirror of onHighlightAddTap for REMOVE mode.
     */
    public void onHighlightRemoveTap() {
        refreshScrubber();
        refreshTools();
        refreshPagePanel();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshNotes();
        if (highlight != null && highlight.isSelectionToolbarVisible() && highlight.getMode() == HighlightFragment.HighlightMode.REMOVE) {
            refreshHighlight();
            noop();
            return;
        }

        showHighlightRemove();
    }

    public void refreshPagePanel() {
        if (tocHost != null) {
            tocHost.animateOut(activity);
        }
    }

    public void refreshSelection() {
        if (selection != null) {
            selection.hideSelectionToolbar();
        }
    }

    public void refreshTools() {
        if (toolsPanel != null) {
            toolsPanel.hide();
        }
    }

    /**
     * Closing an open bookmarks panel also hides the action bar, while opening it shows the bar.
     */
    @Override
    public void onBookmarkTap() {
        refreshScrubber();
        refreshTools();
        refreshPagePanel();
        refreshSearch();
        refreshSelection();
        refreshHighlight();
        refreshNotes();

        if (bookmarks != null && bookmarks.isPanelVisible()) {
            refreshBookmarks();
            hideActionBar();
            noop();
        } else {
            showBookmarks();
        }
    }

    public void noop() {
    }

    public void refreshSearch() {
        if (search != null) {
            search.hideSearchPanel();
        }
    }

    public void refreshNotes() {
        if (note != null) {
            note.hideSelectionToolbar();
        }
    }

    /**
     * Like the other refresh methods, this hides its panel: the bookmarks fragment slides out.
     */
    public void refreshBookmarks() {
        if (bookmarks != null) {
            bookmarks.hidePanel();
        }
    }

    public void refreshScrubber() {
        if (scrubber != null) {
            scrubber.hide();
        }
    }

    public void refreshHighlight() {
        if (highlight != null) {
            highlight.hideSelectionToolbar();
        }
    }

    /**
     * When show reports failure, the reference is cleared first because addToolsPanel skips
     * whenever a panel exists; a fresh hidden panel is then added. toolsPanel must be non-null on
     * entry.
     */
    public void reloadTools() {
        boolean applied = toolsPanel.show(this, activity);
        if (!applied) {
            toolsPanel = null;
            addToolsPanel();
        }
    }

    public void cancelScrubberTimer() {
        if (scrubberModel != null) {
            scrubberModel.cancel();
        }
    }

    public void refreshScrubberPanel() {
        noop();
        if (scrubberPanel != null) {
            scrubberPanel.hide();
        }
    }

    @Override
    public void onPageChanged(int page) {
        BookmarksFragment bf = bookmarks;

        if (bf != null) {
            bf.updateBookmarkButton();
        }
    }

    @Override
    public void onTitleChanged(String title) {
        ActionBar bar = actionBar;

        if (bar != null) {
            bar.setSubtitle(title);
        }

        initReader();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (backIcon != null) {
            Toolbar tb = activity.findViewById(NoteViewIds.toolbar);
            tb.setNavigationIcon(backIcon);
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        replaceToolsPanel(tx);
        if (!initialized) {
            replaceDownloadPanel(tx);
        }

        tx.commitAllowingStateLoss();
    }

    @Override
    public void onPageReady() {
        refreshScrubber();
        refreshBookmarks();
        refreshTools();
        refreshSearch();
        refreshSelection();
        refreshHighlight();

        if (tocHost == null) {
            showScrubberIfNeeded();
            noop();
        } else {
            if (tocHost.isContentVisible()) {
                refreshPagePanel();
                showScrubberIfNeeded();
                noop();
            } else {
                showPagePanel();
            }
        }
    }

    @Override
    public void resumeDownload() {
        DownloadPanelFragment frag = downloadPanel;
        if (frag != null) {
            frag.onResumeActions();
        }
    }

    @Override
    public void setDownloadPercent(int percent) {
        DownloadPanelFragment frag = downloadPanel;

        if (frag != null) {
            frag.setProgressWithoutLabel(percent);
        }
    }

    @Override
    public void onDownloadFinished() {
        refreshPagePanel();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();

        PanelFragment panel = this.toolsPanel;

        if (panel != null) {
            if (panel.isPanelVisible()) {
                panel.hide();
                showScrubberIfNeeded();
            } else {
                if (!isActionBarShowing()) {
                    showActionBar();
                }
                reloadTools();
            }
        }
    }

    @Override
    public void onDownloadProgress(int progress, float speed) {
        try {
            DownloadPanelFragment frag = this.downloadPanel;
            if (frag != null) {
                frag.setProgressWithPercent(progress, speed);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispose() {
        ColorObserver nav = this.navColorObserver;
        if (nav != null) {
            nav.stop();
        }

        ColorObserver tint = this.tintColorObserver;
        if (tint != null) {
            tint.stop();
        }
    }

    @Override
    public void onShowPopup() {
        // The popup opens only when none of the selection, highlight or note toolbars is visible.
        // All panels, those toolbars included, are then hidden either way, so a tap while a
        // toolbar is up closes it without showing the popup.
        if (!((selection != null && selection.isSelectionToolbarVisible())
                || (highlight != null && highlight.isSelectionToolbarVisible())
                || (note != null && note.isSelectionToolbarVisible()))) {
            View leftView = activity.findViewById(NoteViewIds.toolbar);
            ViewAssert.assertNotNull(leftView);
            View popupRoot = popup.getContentView();
            View tintView = popupRoot.findViewById(NoteViewIds.tintIcon);
            ViewAssert.assertNotNull(popupRoot);
            ViewAssert.assertNotNull(tintView);
            View anchor = activity.findViewById(NoteViewIds.anchorView);

            if (anchor != null) {
                // shift the popup's pointer so it lines up with the anchor view
                int[] loc = new int[2];
                anchor.getLocationInWindow(loc);
                float full = 117.0F;
                // The dp values scale with screen density.
                int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, full, activity.getResources().getDisplayMetrics());
                int content = activity.findViewById(android.R.id.content).getWidth();
                float margin = 28.0F;
                int extra = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, activity.getResources().getDisplayMetrics());
                // Example at density 2.0: dim is 234 px and extra is 56 px. With content 1080 px
                // wide and the anchor at x 900, targetX is 1080 - 234 - 900 - 56 = -110, and a
                // negative scroll draws the pointer 110 px further right.
                int targetX = content - dim - loc[0] - extra;
                tintView.setScrollX(targetX);
            } else {
                // Without an anchor, the pointer is hidden rather than left misaligned.
                tintView.setVisibility(View.GONE);
            }

            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0F, activity.getResources().getDisplayMetrics());
            // The popup sits at the top end, 25 dp below the toolbar's bottom edge.
            popup.showAtLocation(leftView, Gravity.TOP | Gravity.END, 0, margin + leftView.getHeight());
        }

        refreshScrubber();
        refreshTools();
        refreshPagePanel();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();
        refreshNotes();
    }

    @Override
    public void onReaderStart() {
        readerView.notifyReaderStart();
    }

    @Override
    public void onHostPause() {
        readerView.notifyReaderHidden();
    }

    @Override
    public void toggleChrome() {
        if (isDownloadShown()) {
            return;
        }

        if (isScrubberVisible() || isActionBarShowing() || (popup != null && popup.isShowing())) {
            refreshScrubber();
            hideActionBar();

            if (popup != null) {
                popup.dismiss();
            }

            hostHide();
        } else {
            showActionBar();
            showScrubberIfNeeded();
            noop();
        }

        refreshPagePanel();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();
        refreshNotes();
    }

    @Override
    public void onScrubbingStarted() {
        cancelTimer();
        ScrubberPanelFragment panel = scrubberPanel;

        if (panel != null) {
            panel.show();
        }
    }

    @Override
    public void showDownload(IssueModel model) {
        showDownloadPanel(model);
    }

    @Override
    public void openPreview() {
        activity.openPreview();
    }

    @Override
    public void hideActionBar() {
        ActionBar bar = actionBar;

        if (bar != null && toolbarMode == HeaderMode.TOPAUTOHIDE) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            actionBar.hide();
        }
    }

    @Override
    public boolean tryConsumeBack() {
        boolean open = hasOpenPanel();
        if (open) {
            boolean hideBar = true;
            hideChrome(hideBar);
        }
        return open;
    }

    @Override
    public void cancelTimer() {
        timer.cancel();
    }

    public boolean isScrubberVisible() {
        ScrubberFragment frag = scrubber;
        return (frag != null) && frag.isScrubberVisible();
    }

    @Override
    public boolean isDownloadShown() {
        // Returns false when no download panel exists.
        DownloadPanelFragment frag = downloadPanel;

        if (frag != null) {
            return frag.isDownloadPanelVisible();
        }

        return false;
    }

    @Override
    public void setToolbarProgress(int value) {
        // The toolbar view is used as a PPToolbar, which takes the progress value.
        PPToolbar tb = activity.findViewById(NoteViewIds.toolbar);
        tb.setProgress(value);
    }

    @Override
    public int getCurrentIndex() {
        return activity.getIndex();
    }

    @Override
    public void goToPage(int index, boolean hideChrome) {
        readerView.onPageRequested(index, hideChrome);
    }

    @Override
    public void prepare() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        cancelScrubberTimer();
    }

    /** Set by pauseDownload, the last step of initReader. */
    @Override
    public boolean isReady() {
        return initialized;
    }

    /** Same tint as setupActionBar gives the overflow and back icons. */
    @Override
    public void setMenuStyle(int color) {
        Toolbar toolbar = activity.findViewById(NoteViewIds.toolbar);
        // The overflow icon is recolored only when the toolbar and its icon exist, and the shared
        // back icon only when one was loaded.
        if (toolbar != null && toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        if (backIcon != null) {
            backIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** A touch on the page stops the scrubber's pending preview. */
    @Override
    public void onDown() {
        cancelScrubberTimer();
    }

    @Override
    public void onDestroy() {
        cancelTimer();
    }

    @Override
    public void refreshAfterSearch() {
        refreshScrubber();
        refreshTools();
        refreshPagePanel();
        refreshBookmarks();
        refreshSelection();
        refreshHighlight();
        refreshNotes();

        SearchFragment frag = search;
        if (frag != null && frag.isPanelVisible()) {
            refreshSearch();
            showScrubberIfNeeded();
            noop();
        } else {
            showSearch();
        }
    }

    @Override
    public void onSelectionChanged(int selectedCount, boolean some) {
        // Forwards both values unchanged to the reader view.
        readerView.notifySelectionChanged(selectedCount, some);
    }

    @Override
    public void onContentUpdated() {
        PanelFragment panel = toolsPanel;

        if (panel != null) {
            panel.refreshAdapter();
        }

        ScrubberFragment scr = this.scrubber;

        if (scr != null) {
            scr.updateSeekBarMax();
        }

        if (tocHost != null) {
            tocHost.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        PPToolbar tb = activity.findViewById(NoteViewIds.toolbar);
        tb.resume();
    }

    @Override
    public boolean isActionBarShowing() {
        ActionBar bar = actionBar;
        return (bar != null) && bar.isShowing();
    }

}
