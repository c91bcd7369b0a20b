package pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: menu of the article annotations screen.
 */
public abstract class PdfMenus {
    public static final int ttsMenu = R.menu.article_tts_menu;
}
