/*
 * Shows extracted article text in a ViewPager, one page per URL from the launching intent, and
 * opens at the page whose URL equals the intent's data URI. Colors come from resources, then from
 * configured UI settings when available; an asynchronous ColorObserver can later replace them, and
 * the toolbar and arrows are then restyled. The app bar toggles a page's annotations mode, shares
 * a plain-text preview, and drives a TtsPlayer whose callbacks show or hide the progress bar on
 * the UI thread. Starting speech reports the article's PDF page as the reading position, and
 * refreshAndFinish stores that page as the activity result.
 */
package com.ralsavia.reader.pdf.annotations.article;

import app.text.NullableText;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.article2.ArticleAnnotationsFragment;
import app.article2.ArticlePageChangeListener;
import app.article2.ArticlePagerAdapter;
import app.config.AppViewIds;
import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.host.ArticleInfo;
import app.images.BitmapLoader;
import app.ralsavia.PPApplication;
import app.pdfpage.ArticleHost;
import pdfpage.PdfColors;
import pdfpage.PdfIcons;
import pdfpage.PdfLayouts;
import pdfpage.PdfMenus;
import pdfpage.PdfStrings;
import pdfpage.PdfViewIds;
import app.reader.base.NoteStrings;
import app.telemetry.StringUtils;
import app.view.ReaderActions;

import theme.ColorListener;
import theme.ColorObserver;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.TtsPlayer;
import com.ralsavia.reader.util.ViewThemeUtils;

import debug.Check;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity showing article annotations in extracted text form, one article
 * per page of a View pager.
 * <p>
 * In addition, provides the following features:
 * <li>Returning the current article page as result
 * <li>Toggling the annotations mode of the current page
 * <li>Article sharing (text based)
 * <li>Article text-to-speech
 */
public class ArticleAnnotationsActivity extends AppCompatActivity implements TtsPlayer.PlaybackCallback {

    /**
     * Start as resource colors and may be replaced by configured values in loadColors and later by
     * the fetchUiConfig callback; the toolbar, close icon, arrows and TTS icon are tinted from
     * them.
     */
    private int textColor;
    private int backgroundColor;

    /**
     * Package-visible so that ArticleAnnotationsActivityFields can assign it; readingPositionSaver
     * and configData follow the same pattern.
     */
    LiveConfigurationListener annotationsHelper;

    /**
     * Passed to the page change listener, and used by saveReadingPosition to report the PDF page
     * of the article being spoken.
     */
    ReaderActions readingPositionSaver;

    AppConfiguration configData;

    private ViewPager pager;
    private ArticlePagerAdapter pagerAdapter;
    /**
     * URLs from the intent in pager order, so an index into this array is a pager position.
     */
    private String[] articleUrls;
    private ProgressBar progressBar;
    private ImageView nextArrow;
    private ImageView previousArrow;
    private TtsPlayer speechController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layout instantiation & config
        setContentView(PdfLayouts.activity);
        // Runs before loadColors, which reads configData; if configData is still null at that
        // point, only resource colors are used.
        ArticleHost.inject(ArticleAnnotationsActivity.this);
        super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PPApplication.applyNavigationTransition(this, 3, 2);
        findProgressBarView();
        loadColors();
        // Order matters here: the toolbar needs the colors loaded above, and the speech controller
        // must exist before readIntent checks it and hands it to the page change listener.
        setupToolbar();
        setupActionBar();
        initSpeechController();
        readIntent();            // 1.Read extras 2.Assign article adapter to viewpager
        // Started last because its callback calls applyColors, which tints the arrows that
        // readIntent looks up.
        fetchUiConfig();
    }

    // ---------- Initialization ----------

    private void findProgressBarView() {
        progressBar = (ProgressBar) findViewById(PdfViewIds.progressBar);
    }

    private void loadColors() {
        backgroundColor = ViewThemeUtils.getResourceColor(this, PdfColors.background);
        textColor = ViewThemeUtils.getResourceColor(this, PdfColors.text);

        // Configured UI colors are read only when configData is present and reports platform
        // billing; otherwise the resource colors stay.
        if (configData != null && configData.isPlatformBilling()) {
            loadUiColors();
        }
    }

    private void loadUiColors() {
        // Each lookup falls back to the color already loaded, so a missing or unreadable entry
        // keeps the resource color.
        backgroundColor = getUiColor(getString(PdfStrings.backgroundKey), backgroundColor);
        textColor = getUiColor(getString(PdfStrings.textKey), textColor);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(AppViewIds.toolbar);
        toolbar.setBackgroundColor(backgroundColor);
        toolbar.setTitleTextColor(textColor);
        setSupportActionBar(toolbar);

        // If the tinted icon cannot be loaded, the toolbar keeps its default navigation icon; the
        // fetchUiConfig callback calls this method again to rebuild it with the new textColor.
        BitmapDrawable iconDrawable = createCloseIcon();
        if (iconDrawable != null) {
            toolbar.setNavigationIcon(iconDrawable);
        }
    }

    private BitmapDrawable createCloseIcon() {
        BitmapLoader loader = new BitmapLoader(this.getResources(), this.getAssets());
        // Loads the close icon asset at size 24, tinted with the current textColor; setupToolbar
        // handles a null result.
        return loader.loadImageTinted(
                String.format("ui-browser-%s-icon", "close"), 24, textColor);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            // The home slot shows the close icon with up navigation turned off; selecting it
            // arrives as android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initSpeechController() {
        speechController = new TtsPlayer(this, this);
    }

    private void readIntent() {

        // precondition: intent contains uri and string array of article urls
        Check.notNull(speechController);
        Check.notNull(getIntent());
        Check.notNull(getIntent().getData());

        Uri uri = getIntent().getData();

        // abort if missing arguments
        if (uri == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        // The article_urls extra must be a String array, and its order defines the pager pages.
        String[] articles = (String[]) getIntent().getExtras().get("article_urls");
        articleUrls = articles;
        // Position is -1 when the URI string matches no entry.
        int position = indexOfArticleUrl(uri, articles);

        setupViewPager(position);
        setupArrows(position);
    }

    private void setupViewPager(int position) {
        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), articleUrls);

        pager = (ViewPager) findViewById(PdfViewIds.viewPager);
        pager.setAdapter(pagerAdapter);
        // This listener receives the reading-position saver and the speech controller; setupArrows
        // adds a second listener for the arrows.
        pager.addOnPageChangeListener(new ArticlePageChangeListener(this, readingPositionSaver, speechController));
        pager.setCurrentItem(position);
    }

    private int indexOfArticleUrl(Uri uri, String[] articles) {
        String uriString = uri.toString();

        for (int i = 0; i < articles.length; i++) {
            // Exact comparison with the URI's toString, and the first matching index wins.
            if (articles[i].equals(uriString)) {
                return i;
            }
        }
        return -1;
    }

    private void setupArrows(final int position) {

        nextArrow = (ImageView) findViewById(PdfViewIds.nextArrow);
        previousArrow = (ImageView) findViewById(PdfViewIds.previousArrow);

        setupArrowClick(nextArrow, 1);
        setupArrowClick(previousArrow, -1);

        // Keeps the arrows in step with every later page change.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                updateNavigationArrows(position);
            }
        });

        // The arrows must be looked up before this call, because applyColors tints their
        // drawables.
        applyColors();
        // Set once directly, because the listener above was added after setCurrentItem and never
        // sees the initial page.
        updateNavigationArrows(position);
    }

    /**
     * Moves the pager by positionChange from its current item; updateNavigationArrows disables an
     * arrow at either end, and a disabled view does not deliver clicks.
     */
    private void setupArrowClick(ImageView arrow, final int positionChange) {
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = pager.getCurrentItem();
                pager.setCurrentItem(position + positionChange);
            }
        });
    }

    // ---------- App bar ----------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Item ids 2 and 1 are matched in onOptionsItemSelected: 2 toggles the annotations mode
        // and 1 shares.
        menu.add(0, 2, 0, "").          // Toggle annotations mode
                setIcon(PdfIcons.toggleIcon).
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.add(0, 1, 0, getString(PdfStrings.shareLabel)).
                setIcon(PdfIcons.shareIcon).
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // TTS item (if article has text)
        if (hasArticleText()) {
            getMenuInflater().inflate(PdfMenus.ttsMenu, menu);
            MenuItem item = findTtsMenuItem(menu);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // A ProgressBar fills the TTS slot until onPrepareOptionsMenu replaces it with the
            // play or pause icon.
            item.setActionView(new ProgressBar(this));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechController != null) {
            // The player is released only when the activity is destroyed; closeActivity only
            // pauses it.
            speechController.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (itemId == android.R.id.home) {
            // close/cancel button. Note: "up" button not used
            closeActivity();
            return true;
        }
        if (itemId == PdfViewIds.ttsAction) { // play/pause
            toggleTts();
            return true;
        }
        if (itemId == 1) { // Share button
            shareArticle();
            return true;
        }
        if (itemId == 2) {
            // Toggle the mode of the current page
            int currentPage = pager.getCurrentItem();
            // Passing true makes setFragmentAnnotationsVisible toggle the mode instead of
            // reapplying it.
            setFragmentAnnotationsVisible(currentPage, true);

            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // prepare TTS (play/pause) icon
        if (hasArticleText()) {
            // Runs after every invalidateOptionsMenu, so the icon reflects whether speech is
            // currently playing.
            MenuItem ttsItem = findTtsMenuItem(menu);
            updateTtsItem(ttsItem);
        }

        // apply theme colors
        tintMenuIcons(menu);
        return true;
    }

    // ---------- Share ----------

    private void shareArticle() {
        ArticleInfo item = getCurrentArticlePage();

        // Nothing is shared when there is no current article, for example when the pager was never
        // set up.
        if (item != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, item.getName());
            intent.putExtra(Intent.EXTRA_SUBJECT, item.getName());
            // The body is a plain-text preview, not the full article.
            intent.putExtra(Intent.EXTRA_TEXT, stripHtmlPreview(item.getHtml()));
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getResources().getText(NoteStrings.shareChooserTitle)));
        }
    }

    private String stripHtmlPreview(String html) {
        String strippedHtml = "";

        // From API level N the separator flag puts line breaks between paragraphs; older versions
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            strippedHtml = Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH).toString();
        } else {
            strippedHtml = Html.fromHtml(html).toString();
        }

        // Caps the preview at 140 characters: a 200-character text becomes its first 140
        // characters plus three dots (143 in all), while a text of 140 or fewer is returned
        // unchanged.
        return strippedHtml.length() > 140 ? strippedHtml.substring(0, 140) + "..." : strippedHtml;
    }

    // ---------- Text To Speech ----------

    private MenuItem findTtsMenuItem(Menu menu) {
        return menu.findItem(AppViewIds.ttsMenuItem);
    }

    private void toggleTts() {
        Check.notNull(speechController);

        if (speechController == null)
            return;

        // While playing, the button pauses; otherwise it speaks the current article's plain text
        // and reports its page as the reading position.
        if (speechController.isPlaying()) {
            speechController.pause();
        } else {
            speechController.speak(getCurrentPageText());
            saveReadingPosition();
        }
        // Triggers onPrepareOptionsMenu so the play/pause icon is swapped.
        invalidateOptionsMenu();
    }

    private void saveReadingPosition() {

        // Report the original PDF page of the current article
        PPIssue issueInfo = PPApplication.requireAppInstance().getIssueInfo();
        ArticleInfo currentArticle = getCurrentArticlePage();

        if (currentArticle != null) {
            // The report uses the article's PDF page, not the pager position.
            int pdfPageNumber = currentArticle.getPage();
            readingPositionSaver.showIssueProgress(issueInfo, pdfPageNumber);
        }
    }

    private boolean hasArticleText() {
        // Decides whether the TTS item is added and updated; blank or missing text means no item.
        return !StringUtils.isBlank(getCurrentPageText());
    }

    private String getCurrentPageText() {
        ArticleInfo currentArticle = getCurrentArticlePage();
        // A missing article and null plain text both yield an empty string.
        return currentArticle != null ? NullableText.orEmpty(currentArticle.getPlainText()) : "";
    }

    private ArticleInfo getCurrentArticlePage() {
        // Null before readIntent has set up the pager, or after it aborted.
        if (pager == null || pagerAdapter == null)
            return null;

        int page = pager.getCurrentItem();
        return pagerAdapter.getArticleAt(page);
    }

    private void updateTtsItem(MenuItem ttsItem) {
        Check.notNull(speechController);

        if (speechController == null)
            return;

        // update icon
        BitmapDrawable icon = createTtsIcon();

        if (icon != null) {
            // Clearing the action view removes the spinner set in onCreateOptionsMenu so that the
            // icon shows.
            ttsItem.setActionView(null);
            ttsItem.setIcon(icon);
        }
    }

    private BitmapDrawable createTtsIcon() {
        BitmapLoader loader = new BitmapLoader(getResources(), getAssets());
        BitmapDrawable icon;

        // Shows the play icon when idle and the pause icon while playing; with no controller, the
        // pause icon is chosen.
        if ((speechController != null) && (!speechController.isPlaying())) {
            icon = loader.loadImageTinted("tts_icon", 24, textColor);
        } else {
            icon = loader.loadImageTinted("pause_icon", 24, textColor);
        }
        return icon;
    }

    // TTS speech handler is called from worker thread --> update UI thread
    @Override
    public void onSpeakDone() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    // TTS speech handler is called from worker thread --> update UI thread
    @Override
    public void onSpeakStart() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the progress indicator, e.g. after the page changed and the speech stopped.
     */
    public void dismissLoadingDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Finish & close activity. Pause speech player.
     */
    private void closeActivity() {

        if (speechController != null) {
            speechController.pause();
        }
        finish();
    }

    /**
     * Tint icon images
     */
    private void tintMenuIcons(Menu menu) {

        // Menu icons are tinted with the resource text color resolved here, independent of the
        // textColor field.
        int color = getResources().getColor(PdfColors.text);

        for (int i = 0; i < menu.size(); i++) {

            MenuItem item = menu.getItem(i);
            Drawable itemIcon = item.getIcon();
            if (itemIcon != null) {
                tintDrawable(color, itemIcon);
            }
        }
    }

    /**
     * Tint icon image
     */
    private void tintDrawable(int color, Drawable mutate) {
        // SRC_IN keeps the icon's alpha shape and replaces its colors with the tint.
        mutate.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private int getUiColor(String key, int defaultColor) {

        try {
            // Reads the ui object from configData's JSON, then the given key; a JSONException,
            // such as one thrown for a missing key, returns defaultColor.
            JSONObject ui = (JSONObject) configData.getDataAsJsonObject().get("ui");
            return PPUtilities.getColorOrDefault((String) ui.get(key), defaultColor);

        } catch (JSONException e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    private void applyColors() {
        // read in-memory colors and apply
        ViewGroup container = (ViewGroup) findViewById(PdfViewIds.container);
        // Uses only the in-memory color fields, so callers must update them first.
        container.setBackgroundColor(backgroundColor);
        previousArrow.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        nextArrow.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    }

    private void fetchUiConfig() {
        // Requests the ui data; the callback receives it as a map from color key to color string.
        ColorObserver task = new ColorObserver
                (
                        "ui", this, new ColorListener() {
                    @Override
                    public void onResult(final Object data) {

                        // Without data, the colors loaded in onCreate stay.
                        if (data == null) {
                            return;
                        }
                        // A missing key keeps the current color for that key.
                        HashMap<String, String> translation = (HashMap<String, String>) data;
                        Object backgroundValue = translation.get(getString(PdfStrings.backgroundKey));
                        if (backgroundValue != null) {
                            // getColorOrDefault falls back to the current color, so an unparseable
                            // value changes nothing.
                            backgroundColor = PPUtilities.getColorOrDefault(
                                    backgroundValue.toString(), backgroundColor);
                        }
                        Object textValue = translation.get(getString(PdfStrings.textKey));
                        if (textValue != null) {
                            textColor = PPUtilities.getColorOrDefault(
                                    textValue.toString(), textColor);
                        }
                        // update UI
                        findProgressBarView();
                        setupToolbar();
                        applyColors();
                    }
                }
                );
        task.start();
    }

    /**
     * Toggles the annotations mode of the fragment at the given page,
     * or applies its current mode.
     *
     * @param page
     * @param hideBottomNav
     */
    private void setFragmentAnnotationsVisible(Integer page, Boolean hideBottomNav) {

        // Only ArticleAnnotationsFragment pages respond; other fragment types are ignored.
        Fragment fragment = pagerAdapter.getItem(page);
        if (fragment instanceof ArticleAnnotationsFragment) {
            ArticleAnnotationsFragment f = (ArticleAnnotationsFragment) fragment;
            // True, from the menu, toggles the mode; false, after the result is set, reapplies the
            // fragment's current mode.
            if (hideBottomNav) {
                f.toggleMode();
            } else {
                f.applyMode();
            }
        }
    }

    private void updateNavigationArrows(int position) {
        // With 5 articles at position 4, next is disabled (4 > 4 is false) and previous is
        // enabled; at position 0, only next is enabled.
        setArrowEnabled(nextArrow, pagerAdapter.getCount() - 1 > position);
        setArrowEnabled(previousArrow, position > 0);
    }

    private void setArrowEnabled(ImageView arrow, boolean enabled) {
        arrow.setEnabled(enabled);
        // Disabled arrows are dimmed to half opacity as well as made unclickable.
        arrow.setAlpha(enabled ? 1f : 0.5f);
    }

    private void fetchCurrentArticlePosition() {

        Intent returnroductIntent = new Intent();
        int page = pager.getCurrentItem();
        ArticleInfo currentArticlePage = pagerAdapter.getArticleAt(page);
        if (currentArticlePage != null) {
            // The caller receives the current article's PDF page under last.article.viewed.page
            // with result code RESULT_FIRST_USER; no result is set when no article is found.
            returnroductIntent.putExtra("last.article.viewed.page", currentArticlePage.getPage());
            setResult(Activity.RESULT_FIRST_USER, returnroductIntent);
            setFragmentAnnotationsVisible(pager.getCurrentItem(), false);
        }


    }

    /*
     * Refreshes the menu and sets the current article page as result
     */
    public void refreshAndFinish() {
        // Records the result without calling finish, so the activity stays open until it is
        // closed.
        invalidateOptionsMenu();
        fetchCurrentArticlePosition();
    }

    public ArticleInfo getArticleAt(int position) {

        if (pagerAdapter != null) {
            // Null until the adapter exists.
            return pagerAdapter.getArticleAt(position);
        }

        return null;
    }

    public String getArticleUrl(int position) {

        if (articleUrls != null) {
            // Returns the intent URL at that pager position, or null before readIntent has stored
            // the array.
            return articleUrls[position];
        }

        return null;
    }

}
