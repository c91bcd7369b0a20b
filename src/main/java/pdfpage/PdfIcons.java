package pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: menu icons of the article annotations screen.
 */
public abstract class PdfIcons {
    public static final int toggleIcon = R.drawable.ic_annotations_toggle;
    public static final int shareIcon = R.drawable.ic_share;
}
