package pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: view and menu item ids of the article annotations
 * screen.
 */
public abstract class PdfViewIds {
    public static final int progressBar = R.id.progressBar;
    public static final int viewPager = R.id.view_pager;
    public static final int nextArrow = R.id.next_arrow;
    public static final int previousArrow = R.id.previous_arrow;
    public static final int ttsAction = R.id.tts_action;
    public static final int container = R.id.container;
}
