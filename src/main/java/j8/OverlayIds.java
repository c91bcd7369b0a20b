package j8;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: view ids of the folio reader pages and overlays.
 */
public abstract class OverlayIds {
    public static final int thumbnailContainer = R.id.thumbnail_container;
    public static final int contentStack = R.id.content_stack;
    public static final int content_stack = R.id.content_stack;
    public static final int horizontalScroll = R.id.horizontal_scroll;
    public static final int verticalScroll = R.id.vertical_scroll;
    public static final int pageContainer = R.id.page_container;
    public static final int ADVERTISING_BANNER = R.id.banner_container;
    public static final int VIEW_PAGER = R.id.view_pager;
    public static final int contentContainer = R.id.content_container;
    public static final int overlaysLayout = R.id.overlays_layout;
    public static final int scrubberLayout = R.id.scrubber_layout;
    public static final int loadingProgress = R.id.loading_progress;
    public static final int loadingText = R.id.loading_text;
    public static final int loadingSubtext = R.id.loading_subtext;
    public static final int fullscreen_container = R.id.fullscreen_container;
    public static final int FULLSCREEN_BUTTON = R.id.fullscreen_button;
    public static final int PLAY_BUTTON = R.id.play_button;
    public static final int SEEK_BAR = R.id.seek_bar;
}
