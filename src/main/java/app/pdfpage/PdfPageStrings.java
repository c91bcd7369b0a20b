package app.pdfpage;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: strings of the article link opener.
 */
public abstract class PdfPageStrings {
    public static final int available_only_online = R.string.available_only_online;
    public static final int sp_ok = R.string.sp_ok;
}
