package pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: strings of the article annotations screen.
 */
public abstract class PdfStrings {
    public static final int backgroundKey = R.string.article_background_key;
    public static final int textKey = R.string.article_text_key;
    public static final int shareLabel = R.string.article_share_label;
}
