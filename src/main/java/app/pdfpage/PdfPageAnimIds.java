package app.pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: animation of the page thumbnails.
 */
public abstract class PdfPageAnimIds {
    public static final int thumbnailAppear = R.anim.fade_in;
}
