package app.reader.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: layouts of the reader panels: notes, bookmarks,
 * search, scrubber, gallery, download and popup.
 */
public abstract class NoteLayoutIds {
    public static final int downloadPanelLayout = R.layout.download_panel;
    public static final int tocItem = R.layout.toc_item;
    public static final int popupLayout = R.layout.reader_popup;
    public static final int galleryPanelLayout = R.layout.gallery_panel;
    public static final int gridPanelLayout = R.layout.grid_panel;
    public static final int ROOT = R.layout.selection_toolbar_root;
    public static final int noteDialog = R.layout.note_dialog;
    public static final int scrubber = R.layout.scrubber;
    public static final int scrubberPanel = R.layout.scrubber_panel;
    public static final int panelLayout = R.layout.search_panel;
    public static final int footerLayout = R.layout.search_footer;
    public static final int bookmarksFragment = R.layout.bookmarks_panel;
    public static final int bookmarkRow = R.layout.bookmark_row;
}
