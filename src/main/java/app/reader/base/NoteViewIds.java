package app.reader.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: view ids of the reader panels: notes, bookmarks,
 * search, scrubber, gallery, download and touch areas.
 */
public abstract class NoteViewIds {
    public static final int interstitial_container = R.id.interstitial_container;
    public static final int interstitial_content = R.id.interstitial_content;
    public static final int downloadFullButton = R.id.download_full_button;
    public static final int downloadPreviewButton = R.id.download_preview_button;
    public static final int previewTextButton = R.id.preview_text_button;
    public static final int downloadLabel = R.id.download_label;
    public static final int downloadLabelText = R.id.download_label_text;
    public static final int downloadPanel = R.id.download_panel;
    public static final int coverImage = R.id.cover_image;
    public static final int progressBar = R.id.progressBar;
    public static final int titleText = R.id.title_text;
    public static final int bookmarksFragment = R.id.bookmarks_fragment;
    public static final int touchOverlay = R.id.touch_overlay;
    public static final int tocItemImage = R.id.toc_item_image;
    public static final int tocItemSubtitle = R.id.toc_item_subtitle;
    public static final int tocItemTitle = R.id.toc_item_title;
    public static final int toolbar = R.id.toolbar;
    public static final int downloadPanelContainer = R.id.download_panel_container;
    public static final int toolsPanelContainer = R.id.tools_panel_container;
    public static final int topButton = R.id.top_button;
    public static final int secondButton = R.id.second_button;
    public static final int thirdButton = R.id.third_button;
    public static final int fourthButton = R.id.fourth_button;
    public static final int tintIcon = R.id.tint_icon;
    public static final int popupRoot = R.id.popup_root;
    public static final int scrubberPanelView = R.id.scrubber_panel_view;
    public static final int scrubberView = R.id.scrubber_view;
    public static final int noteView = R.id.note_view;
    public static final int touchAreaLeft = R.id.touch_area_left;
    public static final int touchAreaRight = R.id.touch_area_right;
    public static final int touchAreaCenter = R.id.touch_area_center;
    public static final int touchAreaTop = R.id.touch_area_top;
    public static final int touchAreaBottom = R.id.touch_area_bottom;
    public static final int selectionView = R.id.selection_view;
    public static final int highlightView = R.id.highlight_view;
    public static final int searchView = R.id.search_view;
    public static final int tocContainer = R.id.toc_container;
    public static final int bookmarksView = R.id.bookmarks_view;
    public static final int anchorView = R.id.anchor_view;
    public static final int titleView = R.id.title_view;
    public static final int overtitleView = R.id.overtitle_view;
    public static final int bylineView = R.id.byline_view;
    public static final int footerView = R.id.footer_view;
    public static final int backgroundView = R.id.background_view;
    public static final int thumbnailGallery = R.id.thumbnail_gallery;
    public static final int galleryView = R.id.gallery_view;
    public static final int gridView = R.id.grid_view;
    public static final int SELECTION_TOOLBAR = R.id.selection_toolbar;
    public static final int noteText = R.id.note_text;
    public static final int cancelButton = R.id.cancelButton;
    public static final int saveButton = R.id.save_button;
    public static final int addNoteTool = R.id.add_note_tool;
    public static final int scrubberContainer = R.id.scrubber_container;
    public static final int scrubberSeekBar = R.id.scrubber_seek_bar;
    public static final int scrubberPreview = R.id.scrubber_preview;
    public static final int scrubberPage = R.id.scrubber_page;
    public static final int scrubberPanel = R.id.scrubber_panel;
    public static final int searchPanelId = R.id.search_panel;
    public static final int darkenerId = R.id.darkener;
    public static final int closeButtonId = R.id.close_button;
    public static final int searchInputId = R.id.search_input;
    public static final int clearButtonId = R.id.clear_button;
    public static final int resultListId = R.id.result_list;
    public static final int progressBarId = R.id.progressBar;
    public static final int emptyViewId = R.id.empty_view;
    public static final int panelContainer = R.id.panel_container;
    public static final int bookmarkPanel = R.id.bookmark_panel;
    public static final int bookmarkButton = R.id.bookmark_button;
    public static final int bookmarkList = R.id.bookmark_list;
    public static final int emptyLabel = R.id.empty_label;
    public static final int historyLabel = R.id.history_label;
    public static final int bookmarksLabel = R.id.bookmarks_label;
    public static final int bookmarkThumbnail = R.id.bookmark_thumbnail;
    public static final int bookmarkTitle = R.id.bookmark_title;
    public static final int bookmarkSubtitle = R.id.bookmark_subtitle;
    public static final int removeBookmarkButton = R.id.remove_bookmark_button;
}
