package page;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.io.IOException;

import video.VideoEventListener;
import video.VideoStateListener;

/**
 * Media shared by the overlays of the pages of one reader: a single audio player and a single
 * inline video player. Each is held by one overlay (its owner) at a time; an overlay asking to
 * play takes it over, and calls from an overlay that does not own it are ignored.
 */
public class PageContext {

    private static final String TAG = "ReaderApp";
    private static final long PROGRESS_INTERVAL_MS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());

    // Audio
    private MediaPlayer audioPlayer;
    private Object audioOwner;
    private String audioUrl;
    private boolean audioPrepared;

    // Video
    private VideoView videoView;
    private Object videoOwner;
    private VideoEventListener videoListener;
    private SeekBar seekBar;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && seekBar != null) {
                seekBar.setMax(Math.max(videoView.getDuration(), 0));
                seekBar.setProgress(videoView.getCurrentPosition());
            }
            if (videoView != null && videoView.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public PageContext() {
    }

    // ---------------------------------------------------------------- audio

    /**
     * @return true when the audio player holds the owner's clip and is ready to play
     */
    public boolean isPrepared(Object owner) {
        return audioPlayer != null && audioOwner == owner && audioPrepared;
    }

    public boolean isPlaying(Object owner) {
        return isPrepared(owner) && audioPlayer.isPlaying();
    }

    /**
     * Plays the url for the owner: resumes the owner's prepared clip, otherwise loads the url
     * (taking the player from any other owner) and starts it once prepared.
     */
    public void play(final Object owner, String url) {
        if (isPrepared(owner) && url != null && url.equals(audioUrl)) {
            audioPlayer.start();
            return;
        }
        releaseAudio();
        audioOwner = owner;
        audioUrl = url;
        audioPlayer = new MediaPlayer();
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (audioOwner != owner) {
                    return;
                }
                audioPrepared = true;
                mp.start();
                if (owner instanceof VideoStateListener) {
                    ((VideoStateListener) owner).onPlaybackPrepared();
                }
            }
        });
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (audioOwner == owner && owner instanceof VideoStateListener) {
                    ((VideoStateListener) owner).onPlaybackCompleted();
                }
            }
        });
        try {
            audioPlayer.setDataSource(url);
            audioPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "PageContext.play - cannot play " + url, e);
            releaseAudio();
        }
    }

    public void pause(Object owner) {
        if (isPlaying(owner)) {
            audioPlayer.pause();
        }
    }

    /**
     * Stops the owner's clip and rewinds it; it stays prepared.
     */
    public void stop(Object owner) {
        if (isPrepared(owner)) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
            audioPlayer.seekTo(0);
        }
    }

    /**
     * Frees the audio player if the owner holds it.
     */
    public void release(Object owner) {
        if (audioOwner == owner) {
            releaseAudio();
        }
    }

    /**
     * @return the position of the current clip in milliseconds, 0 when none is prepared
     */
    public int getCurrentPosition() {
        return audioPlayer != null && audioPrepared ? audioPlayer.getCurrentPosition() : 0;
    }

    /**
     * @return the length of the current clip in milliseconds, 0 when none is prepared
     */
    public int getDuration() {
        return audioPlayer != null && audioPrepared ? audioPlayer.getDuration() : 0;
    }

    private void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        audioOwner = null;
        audioUrl = null;
        audioPrepared = false;
    }

    // ---------------------------------------------------------------- video

    public boolean isOwnedBy(Object owner) {
        return videoView != null && videoOwner == owner;
    }

    public boolean isPlayingFor(Object owner) {
        return isOwnedBy(owner) && videoView.isPlaying();
    }

    /**
     * @return the position of the inline video in milliseconds, 0 when there is none
     */
    public int getCount() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    /**
     * Plays the video at path inside the owner's container, resuming it when the owner already
     * holds the player; another owner's video is stopped first.
     */
    public void start(Object owner, String path, SeekBar seekBar, final VideoEventListener listener,
                      ViewGroup container) {
        if (!isOwnedBy(owner)) {
            releaseVideo();
            videoOwner = owner;
            videoListener = listener;
            videoView = new VideoView(container.getContext());
            videoView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final VideoView view = videoView;
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (videoView == view && videoListener != null) {
                        videoListener.onVideoEnded();
                    }
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (videoView == view) {
                        handler.removeCallbacks(progressUpdater);
                        handler.post(progressUpdater);
                    }
                }
            });
            container.addView(videoView);
            videoView.setVideoPath(path);
        }
        this.seekBar = seekBar;
        videoView.start();
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void seekTo(int positionMs) {
        if (videoView != null) {
            videoView.seekTo(positionMs);
        }
    }

    /**
     * Pauses the owner's video; it keeps its position.
     */
    public void releaseFor(Object owner) {
        if (isOwnedBy(owner) && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Stops the owner's video and rewinds it.
     */
    public void stopFor(Object owner) {
        if (isOwnedBy(owner)) {
            videoView.pause();
            videoView.seekTo(0);
            VideoEventListener listener = videoListener;
            if (listener != null) {
                listener.onStopped();
            }
        }
    }

    /**
     * Frees the video player if the owner holds it.
     */
    public void detach(Object owner) {
        if (isOwnedBy(owner)) {
            releaseVideo();
        }
    }

    private void releaseVideo() {
        handler.removeCallbacks(progressUpdater);
        if (videoView != null) {
            videoView.stopPlayback();
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
        }
        videoView = null;
        videoOwner = null;
        videoListener = null;
        seekBar = null;
    }
}
