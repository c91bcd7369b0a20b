package app.pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: layout of one article of the annotations pager.
 */
public abstract class ArticleLayoutIds {
    public static final int layout = R.layout.article_annotations_page;
}
