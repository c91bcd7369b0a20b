package app.config;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: layouts of the reader, browser, gallery, dialog,
 * notification and onboarding screens.
 */
public abstract class AppLayoutIds {
    public static final int customToolbarLayout = R.layout.custom_action_bar;
    public static final int translucentLayout = R.layout.page_host_translucent;
    public static final int opaqueLayout = R.layout.page_host_opaque;
    public static final int MESSAGE_LAYOUT = R.layout.dialog_message;
    public static final int AUDIO_LAYOUT = R.layout.dialog_audio;
    public static final int NOTIFY_LAYOUT = R.layout.dialog_notify;
    public static final int wifi_prompt_dialog = R.layout.wifi_prompt_dialog;
    public static final int reader_info_dialog = R.layout.reader_info_dialog;
    public static final int slideLayout = R.layout.onboarding_slide;
    public static final int dialogLayout = R.layout.onboarding_dialog;
    public static final int activityWeb = R.layout.activity_web_header;
    public static final int tocFragment = R.layout.toc_fragment;
    public static final int WEB_PANEL = R.layout.web_panel;
    public static final int SELECTION_DIALOG = R.layout.selection_dialog;
    public static final int deleteNoteButton = R.layout.delete_note_button;
    public static final int notificationCompleted = R.layout.notification_completed;
    public static final int notificationProgress = R.layout.notification_progress;
    public static final int imageGalleryLayout = R.layout.activity_image_gallery;
    public static final int interstitialLayout = R.layout.activity_interstitial_ad;
    public static final int signInListHeader = R.layout.sign_in_list_header;
    public static final int signInListFooter = R.layout.sign_in_list_footer;
    public static final int activitySignIn = R.layout.activity_sign_in;
    public static final int galleryLayout = R.layout.activity_gallery;
    public static final int activityAudioPlayer = R.layout.activity_audio_player;
    public static final int frv_player_view = R.layout.frv_player_view;
}
