package app.pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: view ids of a page strip row.
 */
public abstract class PdfPageViewIds {
    public static final int pageContainer = R.id.page_container;
}
