/*
 * Shows an audio overlay as a single image that follows playback of a clip through a shared
 * page-level player. While the view is attached, a Timer ticks every 250 ms and posts
 * updateRunnable to the main thread. Each tick picks a frame from the assets tagged "pause" (while
 * playing) or "play" (otherwise) for this page side, indexed by playback progress. Taps toggle
 * play and pause, and play() waits for the overlay's auto-start delay. Detaching stops the timer,
 * drops any queued start and releases the player for this view.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.folio.action.ActionContext;
import app.ralsavia.PPApplication;
import app.host.Callback;
import app.overlay.AudioOverlayData;
import app.overlay.ImageAssetData;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import page.PageContext;
import video.VideoStateListener;
import app.ui.FolioResources;

public class AudioOverlayView extends BaseOverlay implements VideoStateListener {

    /**
     * Holds the same object passed to the superclass and supplies the audio URL, image assets,
     * auto-start delay and background-playback flag.
     */
    private final AudioOverlayData overlayModel;

    /**
     * Every call passes this view, so the player's prepared and playing answers refer to this
     * overlay's clip.
     */
    private final PageContext audioPlayer;
    /**
     * Bound to the main looper so that ticks from the Timer thread run updateRunnable on the UI
     * thread, where imageView may be changed.
     */
    private final Handler handler;
    private final BitmapLoader bitmapLoader;

    private final ImageView imageView;
    /**
     * Holds the URI of the frame now shown, so a tick that picks the same frame skips decoding the
     * bitmap again.
     */
    private Uri currentImageUri;
    @SuppressWarnings("PMD.SingularField")
    private Timer updateTimer;

    private Callback callback;
    /**
     * Holds the last start queued by play(); each call overwrites it, so detaching can cancel only
     * the most recent one.
     */
    private Runnable pendingPlay;

    public AudioOverlayView(Context context, ActionContext ac, PageContext audioPlayer, AudioOverlayData ovdata, float scale,
                            FolioResources folioResources, FolioPageContainer parent, PPFolioViewPager masterDetailConvert, boolean rightPage) {
        super(context, ovdata, ac, scale, folioResources, parent, masterDetailConvert, rightPage);
        this.overlayModel = ovdata;
        this.audioPlayer = audioPlayer;
        bitmapLoader = new BitmapLoader(folioResources);

        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Looper looper = PPApplication.requireAppInstance().getApplicationContext().getMainLooper();
        handler = new Handler(looper);
    }

    private final Runnable updateRunnable = new Runnable() {
        int pos = 0;

        @Override
        public void run() {
            updateDisplayedImage();
            if (audioPlayer.isPrepared(AudioOverlayView.this)) {
                pos = audioPlayer.getCurrentPosition();
            }
        }
    };

    @Override
    public void onPlaybackCompleted() {
        // Holds the callback stored by the latest playAudio call, or null when playback was
        // started by a tap.
        if (callback != null) {
            callback.accept(null);
        }
    }

    @Override
    public void onPlaybackPrepared() {}

    @Override
    protected void onAttachedToWindow() {
        addView(imageView);
        // create the timer to update the UI on the audio playback in progress
        updateTimer = new Timer();
        // Uses a 250 ms first delay and a 250 ms period; the task only posts, so the UI work never
        // runs on the Timer thread.
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(updateRunnable);
            }
        }, 250, 250);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeView(imageView);
        // Cancels before the field is cleared, because a running Timer thread would otherwise keep
        // posting updates after the view leaves the window.
        updateTimer.cancel();
        updateTimer = null;
        // A playAudio still queued by play would start the clip after the release below.
        removeCallbacks(pendingPlay);
        if (audioPlayer != null)
            audioPlayer.release(this);
        super.onDetachedFromWindow();
    }

    /**
     * Counts the assets whose tag equals the state name and whose landscape flag equals the page
     * side. A null list gives 0, which makes updateDisplayedImage skip the frame change.
     */
    private int countMatchingItems(List<ImageAssetData> assets, String stateName, boolean right) {
        int count = 0;
        if (assets != null) {
            for (ImageAssetData ad : assets) {
                if (ad.getTag().equals(stateName) && ad.isLandscape() == right) {
                    ++count;
                }
            }
        }
        return count;
    }



    @Override
    public void play(Callback callback, boolean animate) {
        // Saves the runnable in pendingPlay as it is posted, so onDetachedFromWindow can remove
        // it. The callback is handed to playAudio, which keeps it until playback completes.
        postDelayed(pendingPlay = new Runnable() {
            @Override
            public void run() {
                playAudio(callback);
            }
        }, (long) overlayModel.getAutoStartDelay());
    }

    @Override
    public void seek(final float duration, final Callback callback) {
        // This Handler uses the calling thread's looper. The duration is in seconds, so 1.5 waits
        // 1500 ms, and play() then adds the auto-start delay.
        Handler handler = new Handler();
        pause(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(null, false);
                if (callback != null) {
                    callback.accept(null);
                }
            }
        }, (long)(duration * 1000));
    }

    @Override
    public void stop(Callback callback) {
        super.stop(callback);
        stopAudio(callback);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (isAudioPlaying())
            pauseAudio(null);
        else
            playAudio(null);
        return true;
    }

    public boolean isAudioPlaying() {
        return audioPlayer.isPlaying(this);
    }

    public Surface getSurfaceTexture() {
        return null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public float getMediaPlayerProgress() {
        float position = 0f;
        try {
            // Reports progress only while playing, for example 30000 / 120000 = 0.25. Otherwise it
            // returns 0, and an IllegalStateException from the player is logged and also yields 0.
            if ((audioPlayer != null) && audioPlayer.isPlaying(this)) {
                float currentPosition = audioPlayer.getCurrentPosition();
                float currentDuration = audioPlayer.getDuration();
                position = currentPosition / currentDuration;
            }
        } catch (IllegalStateException e) {
            Log.w("ReaderApp", "AudioOverlayView.getMediaPlayerProgress - exception getting progress: ", e);
        }
        return position;
    }

    @Override
    public void pause(Callback callback) {
        super.pause(callback);
        // With background playback on, the audio keeps running, but the callback is still called
        // so the caller is not left waiting.
        if (!overlayModel.isContinuePlayingInBackground()) {
            pauseAudio(callback);
        }
        else if (callback != null) {
            callback.accept(null);
        }
    }

    private void playAudio(Callback callback) {

        this.callback = callback;

        String audioUrl = overlayModel.getResolvedAudioUrl();
        Log.d("ReaderApp", String.format("AudioOverlayView.Play - %s", audioUrl));

        if (audioPlayer == null)
            return;

        // Records a feature hit only while the clip is not prepared. The URL is shortened by
        // removing the folio's folder path.
        if (!audioPlayer.isPrepared(AudioOverlayView.this)) {
            String shortAudioUrl = audioUrl.replace(overlayModel.getRootFolio().getFolderPath(), "");
            tracker.trackFeature(PPApplication.requireAppInstance().getIssueInfo(), "audio", shortAudioUrl, overlayModel.getId());
        }

        audioPlayer.play(this, audioUrl);
    }

    private void pauseAudio(Callback callback) {
        Log.d("ReaderApp", "AudioOverlayView.Pause - " + overlayModel.getResolvedAudioUrl());
        if (audioPlayer != null)
            audioPlayer.pause(this);
        if (callback != null) {
            callback.accept(null);
        }
    }

    private void stopAudio(Callback callback) {
        Log.d("ReaderApp", "AudioOverlayView.Stop - " + overlayModel.getResolvedAudioUrl());
        if (audioPlayer != null)
            audioPlayer.stop(this);
        if (callback != null) {
            callback.accept(null);
        }
    }

    private void updateDisplayedImage() {
        // Playing shows the "pause" frames and any other state shows the "play" frames.
        String stateName = audioPlayer.isPlaying(this) ? "pause" : "play";
        float progress = getMediaPlayerProgress();
        // The negated test also turns NaN into 0, which a zero duration would produce (0 / 0).
        if (!(progress > 0))
            progress = 0;

        int count = countMatchingItems(getOverlayData().getAssets(), stateName, isRightPage());
        if (count > 0) {
            List<ImageAssetData> items = filterItems(overlayModel.getAssets(), stateName, isRightPage());
            // Maps progress onto the frames. With 4 frames, progress 0.6 gives index 2, and
            // progress 1.0 gives 4, which is clamped to the last index, 3.
            int index = (int) (count * progress);
            if (index >= items.size()) {
                index = items.size() - 1;
            }
            ImageAssetData assetData = items.get(index);
            if (!assetData.getUri().equals(currentImageUri)) {
                Log.d("ReaderApp", "AudioOverlayView.Update - playing: " + isAudioPlaying() + ", position: " + progress + ", asset: " + stateName + "/" + assetData.getId());
                currentImageUri = assetData.getUri();
                Bitmap bitmap = bitmapLoader.getBitmap(currentImageUri.toString(),
                        assetData.getType(), getWidth(), getHeight(), false, false);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Uses the same match rule as countMatchingItems but returns the matching assets in list
     * order, so index 0 is the first frame.
     */
    private List<ImageAssetData> filterItems(List<ImageAssetData> assets, String stateName, boolean right) {
        List<ImageAssetData> matchingItems = new ArrayList<>();
        for (ImageAssetData ad : assets) {
            if (ad.getTag().equals(stateName) && ad.isLandscape() == right) {
                matchingItems.add(ad);
            }
        }
        return matchingItems;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DebugColor getDebugColor() {
        return new DebugColor("DarkSalmon", 90, 250, 128, 114);
    }
}
