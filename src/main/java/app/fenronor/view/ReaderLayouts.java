package app.fenronor.view;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: layouts of the PDF and HPUB readers.
 */
public abstract class ReaderLayouts {
    public static final int thumbnail_item = R.layout.reader_thumbnail_item;
    public static final int readerActivity = R.layout.hpub_reader_activity;
    public static final int singlePage = R.layout.hpub_single_page;
    public static final int thumbnailGrid = R.layout.hpub_thumbnail_grid;
    public static final int readerPager = R.layout.hpub_reader_pager;
    public static final int MODAL_LAYOUT = R.layout.hpub_modal;
    public static final int readerTopFixed = R.layout.pdf_reader_top_fixed;
    public static final int reader = R.layout.pdf_reader;
}
