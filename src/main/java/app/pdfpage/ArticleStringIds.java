package app.pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: strings of the article annotations pager.
 */
public abstract class ArticleStringIds {
    public static final int loadError = R.string.article_load_error;
}
