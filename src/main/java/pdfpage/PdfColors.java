package pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: colours of the article annotations screen.
 */
public abstract class PdfColors {
    public static final int background = R.color.article_background;
    public static final int text = R.color.article_text;
}
