package app.reader.base;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: strings of the reader panels and the exit dialog.
 */
public abstract class NoteStrings {
    public static final int downloadDefaultLabel = R.string.download_default_label;
    public static final int downloadProgressLabel = R.string.download_progress_label;
    public static final int exitTitle = R.string.exit_title;
    public static final int exitMessage = R.string.exit_message;
    public static final int positiveLabel = R.string.sp_yes;
    public static final int negativeLabel = R.string.sp_no;
    public static final int PROGRESS_MESSAGE = R.string.sp_please_wait;
    public static final int OK_LABEL = R.string.sp_ok;
    public static final int emptyNoteError = R.string.empty_note_error;
    public static final int partsNotDownloadedMessage = R.string.parts_not_downloaded_message;
    public static final int downloadNowLabel = R.string.download_now_label;
    public static final int bookmarksStyle = R.string.bookmarks_style;
    public static final int shareChooserTitle = R.string.ralsavia__share_intent_chooser_title;
}
