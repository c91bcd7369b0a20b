/*
 * Exposes layout resource ids as constants: one fixed integer, and the rest read from the
 * generated R class for the reader, video overlay, page item and thumbnail row layouts.
 */
package app.web;

import com.tecnichenuove.elettro.R;

/**
 * Layout resource id.
 */
public abstract class LayoutIds
{
    public final static int layoutId = 2131492895;

    public final static int READER = R.layout.folio_reader;
    public final static int READER_TOP_FIXED = R.layout.folio_reader_top_fixed;
    public final static int VIDEO_OVERLAY = R.layout.folio_video_overlay;
    public final static int pageItem = R.layout.folio_page_item;
    public final static int thumbnailRow = R.layout.folio_thumbnail_row;
}
