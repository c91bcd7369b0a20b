package app.fenronor.view;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: view and menu item ids of the PDF and HPUB
 * readers.
 */
public abstract class ReaderIds {
    public static final int thumbnail_image = R.id.thumbnail_image;
    public static final int cached_badge = R.id.cached_badge;
    public static final int page_number = R.id.page_number;
    public static final int touchView = R.id.touch_view;
    public static final int container = R.id.container;
    public static final int bookmarksItem = R.id.bookmarks_item;
    public static final int shareItem = R.id.share_item;
    public static final int toolbar = R.id.toolbar;
    public static final int pageWebView = R.id.page_web_view;
    public static final int htmlContainer = R.id.html_container;
    public static final int thumbnailList = R.id.thumbnail_list;
    public static final int bannerContainer = R.id.banner_container;
    public static final int viewPager = R.id.view_pager;
    public static final int previousButton = R.id.previous_button;
    public static final int nextButton = R.id.next_button;
    public static final int CLOSE_BUTTON = R.id.close_button;
    public static final int WEB_VIEW = R.id.web_view;
    public static final int ACTIVITY_TOOLBAR = R.id.toolbar;
    public static final int ACTIVITY_FOOTER = R.id.activity_footer;
    public static final int PAGE_CONTENT = R.id.page_content;
    public static final int PAGE_CONTROLS = R.id.page_controls;
    public static final int FULLSCREEN_CONTAINER = R.id.fullscreen_container;
    public static final int CONTENT_CONTAINER = R.id.content_container;
    public static final int nextPageButton = R.id.next_page_button;
    public static final int loadingProgress = R.id.loading_progress;
    public static final int readerView = R.id.reader_view;
    public static final int bottomControls = R.id.bottom_controls;
    public static final int topControls = R.id.top_controls;
    public static final int previousPageButton = R.id.previous_page_button;
    public static final int textExtractionButton = R.id.text_extraction_button;
    public static final int menuButton = R.id.menu_button;
}
