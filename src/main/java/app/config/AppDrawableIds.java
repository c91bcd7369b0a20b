package app.config;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: drawables for dialogs, audio controls,
 * notifications and the browser toolbar.
 */
public abstract class AppDrawableIds {
    public static final int browserCloseIcon = R.drawable.ic_close;
    public static final int DEFAULT_APP_ICON = R.drawable.notification_icon;
    public static final int NOTE_ICON = R.drawable.ic_note;
    public static final int PAUSE_ICON = R.drawable.ic_media_pause;
    public static final int PLAY_ICON = R.drawable.ic_media_play;
    public static final int DIALOG_BACKGROUND = R.drawable.dialog_transparent_background;
    public static final int tabIcon = R.drawable.onboarding_tab_indicator;
    public static final int notificationSmallIcon = R.drawable.notification_icon;
    public static final int pausedIcon = R.drawable.ic_media_play;
    public static final int playingIcon = R.drawable.ic_media_pause;
}
