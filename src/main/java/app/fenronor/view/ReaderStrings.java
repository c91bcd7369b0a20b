package app.fenronor.view;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: strings of the PDF and HPUB readers.
 */
public abstract class ReaderStrings {
    public static final int dialog_title = R.string.dialog_title;
    public static final int dialog_download_message = R.string.dialog_download_message;
    public static final int dialog_download_positive = R.string.dialog_download_positive;
    public static final int dialog_download_negative = R.string.dialog_download_negative;
    public static final int content_not_yet_available = R.string.content_not_yet_available;
    public static final int timer_info_show = R.string.timer_info_show;
    public static final int timer_info_hide = R.string.timer_info_hide;
    public static final int lastPageButtonText = R.string.last_page_button_text;
    public static final int defaultButtonText = R.string.default_button_text;
    public static final int STRING_DIALOG_TITLE = R.string.dialog_title;
    public static final int STRING_DIALOG_MESSAGE = R.string.dialog_download_message;
    public static final int STRING_POSITIVE_LABEL = R.string.dialog_download_positive;
    public static final int STRING_NEGATIVE_LABEL = R.string.dialog_download_negative;
    public static final int issueErrorConnected = R.string.issue_error_connected;
    public static final int issueErrorDisconnected = R.string.issue_error_disconnected;
    public static final int issueErrorTitle = R.string.issue_error_title;
    public static final int appName = R.string.app_name;
    public static final int issueScreenName = R.string.issue_screen_name;
    public static final int pageLabel = R.string.page_label;
}
