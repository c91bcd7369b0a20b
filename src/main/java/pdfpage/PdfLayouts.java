package pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: layout of the article annotations screen.
 */
public abstract class PdfLayouts {
    public static final int activity = R.layout.article_annotations_activity;
}
