/*
 * Plays a video overlay over a poster image. Playback runs either in place, inside a FrameLayout
 * handed to a shared PageContext controller, or in a full-screen player activity. The controls
 * (play button, seek bar and full-screen button) are inflated when the container is first created,
 * and auto-hide 2 s after being shown. The controller tracks which overlay owns playback through
 * isOwnedBy and isPlayingFor. Detaching, or going GONE, removes the container and releases this
 * overlay's ownership. The callback given to play is kept and completed once, either when the
 * video ends or when the full-screen player broadcasts its end. The static accessors let the inner
 * and anonymous classes reach private state.
 */
package com.ralsavia.folioreader.view.overlays;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.folio.action.ActionContext;
import app.ralsavia.PPApplication;
import video.VideoEventListener;
import app.host.Callback;
import app.web.LayoutIds;
import j8.OverlayIds;
import app.overlay.ImageAssetData;
import app.overlay.VideoOverlayData;
import app.ui.FolioResources;
import page.PageContext;
import video.VideoStateListener;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoOverlayView  extends BaseOverlay implements VideoEventListener, VideoStateListener{


    /**
     * Created in setupViews; these stay null until the first in-place playback builds the
     * container.
     */
    private View controls;
    private SeekBar seekBar;
    private ImageButton playButton;

    /**
     * A cancelled java.util.Timer cannot schedule again, so scheduleHideControls replaces this
     * with a new Timer each time.
     */
    private Timer hideTimer = new Timer();

    private FrameLayout videoContainer;

    /**
     * Set by play and completed at most once by clearCallback.
     */
    private Callback pendingCallback;

    /**
     * One-shot listener: registered when the full-screen player starts, it unregisters itself on
     * the first end broadcast and completes the pending callback.
     */
    private BroadcastReceiver fullscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver2(fullscreenReceiver);
            releaseCallbackFor(VideoOverlayView.this);
        }
    };

    private final VideoOverlayData videoData;
    private final PageContext controller;
    /**
     * The Context passed to the constructor; its main looper is used for play-icon updates posted
     * from other threads.
     */
    private  Context appContext;

    public VideoOverlayView(@NonNull Context context,
                            ActionContext actionContext,
                            PageContext controller,
                            boolean inLandscape,
                            float scale,
                            FolioResources rm,
                            FolioPageContainer container,
                            PPFolioViewPager folioViewPager,
                            VideoOverlayData data) {
        super(context, data, actionContext, scale, rm, container, folioViewPager, inLandscape);
        appContext=context;
        this.videoData = data;
        this.controller = controller;
        loadPoster(inLandscape, rm, videoData);
    }

    /**
     * Restarts the hide timer so the controls stay up after a tap, and toggles pause or play only
     * while this overlay owns the controller.
     */
    private class PlayButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            restartHideTimerFor(VideoOverlayView.this);
            if (getController(VideoOverlayView.this) != null && getController(VideoOverlayView.this).isOwnedBy(VideoOverlayView.this)) {
                if (getController(VideoOverlayView.this).isPlayingFor(VideoOverlayView.this)) {
                    invokePause(VideoOverlayView.this);
                } else {
                    invokePlay(VideoOverlayView.this);
                }
            }
        }
    }

    /**
     * Counts assets whose landscape flag matches the requested orientation.
     */
    private int countAssets(List<ImageAssetData> assets, boolean inLandscape) {
        int result = 0;
        for(ImageAssetData data: assets) {
            if(data.isLandscape() == inLandscape) {
                result++;
            }
        }
        return result;
    }

    /**
     * Sets the first asset matching the orientation as the view background; a null asset list or
     * no match leaves the background unchanged.
     */
    private void loadPoster(boolean inLandscape, FolioResources rm, VideoOverlayData videoOverlayData) {
        if(videoOverlayData.getAssets() != null) {
            int assetCount = countAssets(videoOverlayData.getAssets(), inLandscape);
            // At most one poster per orientation is expected.
            videoOverlayData.assertWithMessage(assetCount <= 1, "VideoOverlayView - more than 1 asset associated with image");
            ImageAssetData asset = findAsset(videoOverlayData.getAssets(), inLandscape);
            if(asset != null) {
                String url = asset.getUri().toString();
                BitmapLoader loader = new BitmapLoader(rm);
                setBackground(new BitmapDrawable(loader.getBitmap(url, asset.getType(), getWidth(), getHeight(), false, false)));
            }
        }
    }

    /**
     * Returns the first asset for the orientation, or null when none matches.
     */
    private ImageAssetData findAsset(List<ImageAssetData> assets, boolean inLandscape) {
        ImageAssetData result = null;
        for(ImageAssetData asset: assets) {
            if(asset.isLandscape() == inLandscape) {
                result = asset;
                break;
            }
        }
        return result;
    }

    private void bindFullscreenButton() {
        ImageButton fullscreenButton = (ImageButton) controls.findViewById(OverlayIds.FULLSCREEN_BUTTON);
        fullscreenButton.setOnClickListener(new FullscreenClickListener());
    }

    /**
     * Pauses in-place playback, registers this view as the app's observer, then opens the
     * full-screen player at the controller's getCount() value.
     */
    private class FullscreenClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            invokePause(VideoOverlayView.this);
            PPApplication.requireAppInstance().setObserver(VideoOverlayView.this);
            startFullscreen(VideoOverlayView.this, getController(VideoOverlayView.this).getCount());
        }
    }

    /**
     * The attach-state listener keeps the controls inside the container: they are added when the
     * container attaches and removed when it detaches. The controls must be inflated before
     * attachContainer runs, because that attach triggers the listener. If no inflater is
     * available, the controls stay null and the container is not added.
     */
    private void setupViews() {

        videoContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                getVideoContainer(VideoOverlayView.this).addView(getControls(VideoOverlayView.this));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                getVideoContainer(VideoOverlayView.this).removeView(getControls(VideoOverlayView.this));
            }
        });

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            controls = inflater.inflate(LayoutIds.VIDEO_OVERLAY, null);
            bindPlayButton();
            bindSeekBar();
            bindFullscreenButton();
            attachContainer();
            if (this.videoData.isShowControlsByDefault()) {
                showControls();
            }
        }
    }

    private void bindPlayButton() {
        playButton = (ImageButton) controls.findViewById(OverlayIds.PLAY_BUTTON);
        playButton.setOnClickListener(new PlayButtonClickListener());
    }

    private void bindSeekBar() {
        seekBar = (SeekBar) controls.findViewById(OverlayIds.SEEK_BAR);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
    }

    private void attachContainer() {
        // Skips the add when the container is already a child, since addView rejects a view that
        // already has a parent.
        if (videoContainer.getParent() != this) {
            addView(videoContainer);
        }
    }

    /**
     * Posts to the main looper so player callbacks on other threads can reset the icon. The null
     * check covers calls made before setupViews has created the button.
     */
    private void setIconToPlay(@DrawableRes int resId){
        new Handler(appContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(getPlayButton(VideoOverlayView.this)!=null)
                    getPlayButton(VideoOverlayView.this).setImageResource(resId);
            }
        });
    }

    private void showControls() {
        controls.setVisibility(View.VISIBLE);
        restartHideTimer();
    }

    /**
     * Cancels any pending hide before hiding, so a stale timer cannot act later.
     */
    private void hideControls() {
        hideTimer.cancel();
        controls.setVisibility(View.GONE);
    }

    private void toggleControls() {
        if (controls.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    public Surface getSurfaceTexture() {
        return null;
    }

    /**
     * Only the URI's path component is used, both for the controller and for tracking.
     */
    private String getVideoPath() {
        return this.videoData.getVideoUri().getPath();
    }

    /**
     * Completes the callback with null and clears it, so it runs at most once.
     */
    private void clearCallback() {
        if(pendingCallback != null) {
            pendingCallback.accept(null);
            pendingCallback = null;
        }
    }

    /**
     * With hideWhenFinished set and a non-zero controller count, this removes the container on the
     * main thread and broadcasts a close to the full-screen player. Otherwise it only resets the
     * icon to play. Either way the pending callback is completed.
     */
    @Override
    public void onVideoEnded() {
        if(videoData.isHideWhenFinished() && controller.getCount() != 0) {
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    removeView(getVideoContainer(VideoOverlayView.this));
                }
            });
            sendCloseBroadcast();
        } else {
            setIconToPlay(android.R.drawable.ic_media_play);
        }
        clearCallback();
    }

    /**
     * Acts only when this overlay owns the controller. The container removal, controller detach
     * and close broadcast run on the UI thread, which requires an Activity context.
     */
    private void detachVideo() {
        if(controller != null && controller.isOwnedBy(this)) {
            ((Activity)getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView(getVideoContainer(VideoOverlayView.this));
                    getController(VideoOverlayView.this).detach(VideoOverlayView.this);
                    //Just to make sure the fullscreen closes
                    sendCloseBroadcastFor(VideoOverlayView.this);
                }
            });
        }
    }

    /**
     * Does nothing before the first playback has created the container, or when the container is
     * already attached here.
     */
    private void attachVideo(){
        if(videoContainer!=null && videoContainer.getParent()!=this){
            ((Activity)getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addView(getVideoContainer(VideoOverlayView.this));
                }
            });
        }
    }

    /**
     * Releases this overlay's hold on the controller, then marks the data as not playing and shows
     * the play icon.
     */
    private void pauseVideo() {
        if (controller != null) {

            controller.releaseFor(this);

            videoData.setPlaying(false);
            setIconToPlay(android.R.drawable.ic_media_play);

        }
    }

    private void playImmediately() {
        playAfter(0);
    }

    /**
     * Does nothing without data or while already playing for this view. The delay is given in
     * seconds (1.5 becomes 1500 ms) and the runnable runs on the UI thread through
     * View.postDelayed. When the data does not play in context, it opens the full-screen player at
     * progress 0 instead.
     */
    private void playAfter(double delay) {
        if(videoData == null) {
            return;
        }

        if (controller != null && controller.isPlayingFor(this)) {
            return;
        }
        long realDelay = (long) (delay * 1000);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!getVideoData(VideoOverlayView.this).isPlayInContext()) {
                    startFullscreen(VideoOverlayView.this, 0);
                } else {
                    startPlayback(VideoOverlayView.this);
                }
            }
        }, realDelay);
    }


    private void createVideoContainer(){
        Log.d("Reader", String.format("VideoOverlayView.OnOverlayDataVisibilityChanged - play in context, url: %s", this.videoData.getVideoUri()));
        this.videoContainer = new FrameLayout(getContext());
        this.videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupViews();
    }

    /**
     * Creates the container and controls on first use. It tracks the start only when this overlay
     * did not already own the controller, then hands the path, seek bar, this listener and the
     * container to the controller.
     */
    private void startVideo(){
        if(videoContainer == null) {
            createVideoContainer();
        }
        if(!controller.isOwnedBy(this)) {
            trackVideoStart();
        }
        controller.start(this, getVideoPath(), seekBar, this, this.videoContainer);
    }

    private void trackVideoStart() {
        if(!controller.isPlayingFor(this)) {
            // Strips the root folio folder from the path so the tracked value is relative:
            // "/f/v/clip.mp4" with folder "/f" gives "/v/clip.mp4". replace removes every
            // occurrence of the folder string.
            String path = getVideoPath().replace(videoData.getRootFolio().getFolderPath(), "");
            tracker.trackFeature(PPApplication.requireAppInstance().getIssueInfo(), "video", path, videoData.getIdentifier());
        }
    }

    private void stopVideo() {
        if(controller != null) {
            controller.stopFor(this);
            videoData.setPlaying(false);
            setIconToPlay(android.R.drawable.ic_media_play);
        }
    }

    @Override
    protected BaseOverlay.DebugColor getDebugColor() {
        // Translucent blue (alpha 90) debug color.
        return new BaseOverlay.DebugColor("Blue", 90, 0, 0, 255);
    }

    /**
     * Releases the video before the base class detaches.
     */
    @Override
    protected void onDetachedFromWindow() {
        detachVideo();
        super.onDetachedFromWindow();
    }

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are forwarded, and only while this overlay is playing, so
            // programmatic progress updates never seek.
            if(fromUser && getController(VideoOverlayView.this) != null && getController(VideoOverlayView.this).isPlayingFor(VideoOverlayView.this)) {
                getController(VideoOverlayView.this).seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the controls visible while the thumb is held; releasing it schedules a fresh 2
            // s hide.
            getHideTimer(VideoOverlayView.this).cancel();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scheduleHideFor(VideoOverlayView.this);
        }
    }

    /**
     * The video URI, start progress and folio folder are passed as Intent extras. A fixed
     * orientation is sent as 1 for LANDSCAPE and 2 for any other value except ALWAYS, which sends
     * nothing. The receiver is registered after the launch so the player's end broadcast completes
     * the pending callback.
     */
    private void startFullscreenActivity(int progress) {
        Intent startIntent = new Intent(getContext(), PPFolioVideoPlayerActivity.class);

        startIntent.setData(this.videoData.getVideoUri());
        startIntent.putExtra("progress", progress);
        startIntent.putExtra("folioDirectory", this.videoData.getRootFolio().getFolderPath());

        FolioDocument.Orientation orientation = this.videoData.getRootFolio().getOrientation();
        if(orientation != FolioDocument.Orientation.ALWAYS) {
            int videoOrientation = orientation == FolioDocument.Orientation.LANDSCAPE ? 1 : 2;
            startIntent.putExtra("videoOrientation", videoOrientation);
        }

        ((Activity)getContext()).startActivityForResult(startIntent, 42);

        registerReceiver2(fullscreenReceiver, "com.ralsavia.folioreader.view.overlays.FULLSCREEN_VIDEO_END");
    }

    /**
     * Claims every gesture so that taps reach onSingleTapConfirmed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * The first tap starts playback when this overlay neither owns nor plays the video. Later taps
     * toggle the controls only when pausing is allowed. The tap is always consumed.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(controller == null) {
            return true;
        }
        boolean isOwnedBy = this.controller.isOwnedBy(this);
        boolean isPlaying = controller.isPlayingFor(this);
        if(!isOwnedBy && !isPlaying) {
            playImmediately();
        } else {
            if(this.videoData != null && this.videoData.isAllowPause()) {
                toggleControls();
            }
        }
        return true;
    }

    //Overrides in order to attach and detach video when an animation happens
    @Override
    protected void setVisibilityAnimated(int newVisibility, double delay, Callback callback) {
        super.setVisibilityAnimated(newVisibility, delay, callback);
        // GONE detaches the video; VISIBLE or INVISIBLE reattaches an existing container.
        if(newVisibility == View.GONE) {
            detachVideo();
        } else {
            attachVideo();
        }
    }

    @Override
    public void onStopped() {

    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent within this app process are received.
     */
    private void registerReceiver2(BroadcastReceiver receiver, String intentName) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(intentName));
    }

    private void unregisterReceiver2(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * The close intent goes out after 500 ms carrying the video URI as data, while the playing
     * flag is cleared immediately.
     */
    private void sendCloseBroadcast() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent sendIntent = new Intent();
                sendIntent.setAction("com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close");
                sendIntent.setData(getVideoData(VideoOverlayView.this).getVideoUri());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sendIntent);
            }
        }, 500);
        videoData.setPlaying(false);
    }

    /**
     * Static accessors and forwarders through which the inner listeners and anonymous runnables
     * reach this instance's private members.
     */
    static PageContext getController(VideoOverlayView videoOverlayView) {
        return videoOverlayView.controller;
    }

    static BroadcastReceiver getFullscreenReceiver(VideoOverlayView videoOverlayView) {
        return videoOverlayView.fullscreenReceiver;
    }

    static View getControls(VideoOverlayView videoOverlayView) {
        return videoOverlayView.controls;
    }

    static Timer getHideTimer(VideoOverlayView videoOverlay) {
        return videoOverlay.hideTimer;
    }

    static ImageButton getPlayButton(VideoOverlayView videoOverlay) {
        return videoOverlay.playButton;
    }

    static FrameLayout getVideoContainer(VideoOverlayView videoOverlay) {
        return videoOverlay.videoContainer;
    }

    static VideoOverlayData getVideoData(VideoOverlayView videoOverlay) {
        return videoOverlay.videoData;
    }

    private void restartHideTimer() {
        this.hideTimer.cancel();
        scheduleHideControls();
    }

    /**
     * After 2000 ms the controls are hidden on the UI thread; each call starts a new Timer thread.
     */
    private void scheduleHideControls() {
        this.hideTimer = new Timer();
        this.hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getControls(VideoOverlayView.this).setVisibility(GONE);
                    }
                });
            }
        }, 2000);
    }

    static void releaseCallbackFor(VideoOverlayView videoOverlayView) {
        videoOverlayView.clearCallback();
    }

    static void startPlayback(VideoOverlayView videoOverlayView) {
        videoOverlayView.startVideo();
    }

    static void invokePause(VideoOverlayView videoOverlayView) {
        videoOverlayView.pauseVideo();
    }

    static void invokePlay(VideoOverlayView videoOverlayView) {
        videoOverlayView.playImmediately();
    }

    static void sendCloseBroadcastFor(VideoOverlayView videoOverlayView) {
        videoOverlayView.sendCloseBroadcast();
    }

    static void restartHideTimerFor(VideoOverlayView videoOverlayView) {
        videoOverlayView.restartHideTimer();
    }

    static void scheduleHideFor(VideoOverlayView videoOverlayView) {
        videoOverlayView.scheduleHideControls();
    }

    static void startFullscreen(VideoOverlayView videoOverlayView, int progress) {
        videoOverlayView.startFullscreenActivity(progress);
    }

    static void unregisterFor(VideoOverlayView videoOverlayView, BroadcastReceiver broadcastReceiver) {
        videoOverlayView.unregisterReceiver2(broadcastReceiver);
    }

    /**
     * Keeps the callback for clearCallback and starts after the data's auto-start delay in
     * seconds.
     */
    @Override
    public void play(Callback callback, boolean forceDelay) {
        pendingCallback = callback;
        playAfter(videoData.getAutoStartDelay());
    }

    /**
     * Completes the callback at once without changing the playback position.
     */
    @Override
    public void seek(float seekTime, Callback callback) {
        if(callback != null) {
            callback.accept(null);
        }
    }

    /**
     * Pause and stop both complete the callback synchronously after updating the controller.
     */
    @Override
    public void pause(Callback callback) {
        pauseVideo();
        if(callback != null) {
            callback.accept(null);
        }
    }

    @Override
    public void stop(Callback callback) {
        stopVideo();
        if(callback != null) {
            callback.accept(null);
        }
    }
}
