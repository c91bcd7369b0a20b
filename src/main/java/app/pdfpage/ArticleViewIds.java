package app.pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: view ids of one article of the annotations pager.
 */
public abstract class ArticleViewIds {
    public static final int loading = R.id.loading;
    public static final int webView = R.id.web_view;
}
