package app.pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: layout of a page strip row.
 */
public abstract class PdfPageLayoutIds {
    public static final int pageItem = R.layout.page_strip_item;
}
