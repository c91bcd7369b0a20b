package com.ralsavia.hpubreader.hpub.view.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralsavia.reader.util.FileUtils;

import java.lang.reflect.Field;

import app.fenronor.view.ReaderIds;

/**
 * A chrome client to manage loading of media in full screen
 *
 */
class FullscreenVideoChromeClient extends WebChromeClient {
    /**
     * Constant to write in the logs
     */
    public static final String TAG = "a";
    private final Activity activity;

    /**
     * Callback to know if the full screen is cancelled
     */
    private CustomViewCallback customViewCallback;
    /**
     * The view holding the page's content container
     */
    private View hostView;
    /**
     * The content container found inside the hostView
     */
    private ViewGroup contentContainer;

    public FullscreenVideoChromeClient(Activity activity, View hostViewContainer) {
        super();
        hostView = hostViewContainer;
        this.activity = activity;
    }

    /**
     * Hides the toolbar and footer of the activity
     */
    private void hideActivityChrome() {
        activity.findViewById(ReaderIds.ACTIVITY_TOOLBAR).setVisibility(View.GONE);
        activity.findViewById(ReaderIds.ACTIVITY_FOOTER).setVisibility(View.GONE);
    }

    /**
     * Shows the toolbar and footer of the activity
     */
    private void showActivityChrome() {
        activity.findViewById(ReaderIds.ACTIVITY_TOOLBAR).setVisibility(View.VISIBLE);
        activity.findViewById(ReaderIds.ACTIVITY_FOOTER).setVisibility(View.VISIBLE);
    }

    /**
     * Exits from the Fullscreen video mode and hides the video container
     */
    private void exitFullscreenLayout() {
        contentContainer.findViewById(ReaderIds.PAGE_CONTENT).setVisibility(View.VISIBLE);
        contentContainer.findViewById(ReaderIds.PAGE_CONTROLS).setVisibility(View.VISIBLE);
        contentContainer.findViewById(ReaderIds.FULLSCREEN_CONTAINER).setVisibility(View.GONE);
    }

    /**
     * Removes the custom view ( used for videos )
     */
    private void removeCustomView() {
        ViewGroup customViewContainer = (ViewGroup) contentContainer.findViewById(ReaderIds.FULLSCREEN_CONTAINER);
        customViewContainer.removeAllViews();
    }

    /**
     * Prepare the view hierarchy to show the video properly
     */
    private void enterFullscreenLayout() {
        contentContainer.findViewById(ReaderIds.PAGE_CONTENT).setVisibility(View.GONE);
        contentContainer.findViewById(ReaderIds.PAGE_CONTROLS).setVisibility(View.GONE);
        contentContainer.findViewById(ReaderIds.FULLSCREEN_CONTAINER).setVisibility(View.VISIBLE);
    }

    /**
     * Logs the console messages of the page
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, "consoleMessage: " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Notifies the callback, restores the page layout and shows the activity's toolbar and footer again
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        // contentContainer is set only after a custom view has been shown, so the layout is
        // restored only in that case.
        if ((activity != null) && (contentContainer != null)) {
            exitFullscreenLayout();
            removeCustomView();
        }
        showActivityChrome();
    }

    /**
     * Shows the video inside the fullscreen container, or hands it to an external player
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        // The container is looked up on each show, since hostView is the only reference kept at
        // construction time.
        contentContainer = (ViewGroup) hostView.findViewById(ReaderIds.CONTENT_CONTAINER);
        if (view instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) view;
            customViewCallback = callback;

            // Either the video is shown inline, replacing the page content, or its URI is
            // extracted by reflection and passed to an external player.
            if (FileUtils.supportsInlineFullscreen()) {
                enterFullscreenLayout();
                ViewGroup customViewContainer = (ViewGroup) contentContainer.findViewById(ReaderIds.FULLSCREEN_CONTAINER);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                customViewContainer.addView(frameLayout, layoutParams);
                hideActivityChrome();
            } else {
                Uri videoUrl = null;
                if (FileUtils.usesHtml5VideoFullScreen()) {
                    try {
                        Class<?> videoSurfaceViewClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
                        Field thisField = videoSurfaceViewClass.getDeclaredField("this$0");
                        thisField.setAccessible(true);
                        Object videoSurfaceView = thisField.get(((FrameLayout) view).getFocusedChild());

                        // Reads the mUri field declared on the superclass of the enclosing
                        // instance's type.
                        Field surfaceField = thisField.getType().getSuperclass().getDeclaredField("mUri");
                        surfaceField.setAccessible(true);
                        videoUrl = (Uri) surfaceField.get(videoSurfaceView);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } else {
                    if (frameLayout.getFocusedChild() instanceof VideoView) {
                        VideoView videoView = (VideoView) frameLayout.getFocusedChild();
                        try {
                            Field videoUrlField = VideoView.class.getDeclaredField("mUri");
                            videoUrlField.setAccessible(true);
                            videoUrl = (Uri) videoUrlField.get(videoView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                // If reflection failed, videoUrl is still null here and the intent is sent with no
                // data.
                i.setDataAndType(videoUrl, "video/*");
                activity.startActivity(i);
            }
        }
    }
}
