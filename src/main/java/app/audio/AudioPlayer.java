package app.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.MediaController;

import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.dialog.AudioDialog;

import java.io.IOException;

/**
 * A wrapper around the android MediaPlayer class that handles some of the boiler plate.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

  /**
   * Handler() binds to the looper of the constructing thread, so progress ticks run there and the
   * player must be built on a looper thread.
   */
  private Handler handler = new Handler();

  private Runnable progressTask;

  private AudioDialog listener;

  private MediaPlayer player;

  /**
   * Creates a new {@link AudioPlayer} instance to play back the requested audio file.
   * 
   * @param listener an {@link AudioDialog} that will receive playback events
   * @param activity the host {@link Activity} in which the audio will be played
   * @param src the URL of the audio being played
   */
  public AudioPlayer(final AudioDialog listener, final Activity activity, final String src) {
    this.listener = listener;
    // Preparation is asynchronous; playback begins later from onPrepared, so the source is
    // reported before any audio plays.
    this.prepare(activity, src);
    this.reportSource(src);
  }

  /**
   * Stops the periodic audio progress updates.
   */
  private void stopProgressUpdates() {
    if (this.progressTask != null) {
      this.handler.removeCallbacks(this.progressTask);
      this.progressTask = null;
    }
  }

  @Override
  public boolean canPause() {
    // The controller is told pause and both seek directions are always allowed.
    return true;
  }

  @Override
  public boolean canSeekBackward() {
    return true;
  }

  @Override
  public boolean canSeekForward() {
    return true;
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }

  @Override
  public int getBufferPercentage() {
    // Buffer progress reaches the dialog through onBufferingUpdate rather than through this value.
    return 0;
  }

  /**
   * Creates the internal media player instance.
   * 
   * @param activity the host {@link Activity} in which the audio will be played
   * @param src the URL of the audio being played
   */
  private void prepare(final Activity activity, final String src) {
    this.player = new MediaPlayer();
    this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    try {
      this.player.setDataSource(activity, Uri.parse(src));
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }
    this.player.setOnBufferingUpdateListener(this);
    this.player.setOnCompletionListener(this);
    this.player.setOnPreparedListener(this);
    // Returns at once; onPrepared then calls start, so playback begins without a separate call.
    this.player.prepareAsync();
  }

  /**
   * Releases any resources no longer needed by the player instance.
   */
  public void release() {
    // Progress updates stop first, because the progress task reads the player and would fail once
    // it is null.
    this.stopProgressUpdates();
    if (this.player != null) {
      this.player.reset();
      this.player.release();
      this.player = null;
    }
    this.listener = null;
  }

  @Override
  public int getCurrentPosition() {
    return this.player.getCurrentPosition();
  }

  @Override
  public int getDuration() {
    return this.player.getDuration();
  }

  @Override
  public boolean isPlaying() {
    return this.player.isPlaying();
  }

  @Override
  public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
    this.listener.setBufferProgress(percent);
  }

  @Override
  public void onCompletion(final MediaPlayer mp) {
    // Pausing on completion restores the play icon and stops the progress ticks.
    this.pause();
  }

  @Override
  public void onPrepared(final MediaPlayer mp) {
    this.start();
  }

  @Override
  public void pause() {
    this.player.pause();
    this.listener.setPlayIcon();
    this.stopProgressUpdates();
  }

  @Override
  public void seekTo(final int pos) {
    this.player.seekTo(pos);
  }

  /**
   * Seeks the player to the position corresponding to the provided percent value.
   * 
   * @param percent a value between 0 and 100 indicating the desired playback offset
   */
  public void seekToPercent(final int percent) {
    // Dividing first keeps the product small. For example, 250000 ms at 40 percent seeks to 2500 *
    // 40 = 100000 ms, dropping any remainder below 100 ms.
    this.seekTo(this.getDuration() / 100 * percent);
  }

  @Override
  public void start() {
    final int d = this.getDuration();
    // The dialog gets whole seconds, so 125400 ms shows as 125.
    this.listener.showDuration(d / 1000);
    this.startProgressUpdates(d);
    this.player.start();
  }

  /**
   * Starts the audio player if it isn't currently playing, stops it otherwise.
   */
  public void togglePlayback() {
    if (this.player.isPlaying()) {
      this.pause();
    } else {
      this.start();
    }
  }

  /**
   * Starts periodic audio progress updates.
   */
  private void startProgressUpdates(final int duration) {
    this.progressTask = new Runnable() {

      @Override
      public void run() {
        final int currentPosition = AudioPlayer.this.getCurrentPosition();
        AudioPlayer.this.listener.setElapsedTime(currentPosition / 1000);
        // A duration of 0 would divide by zero, so only the elapsed time is updated.
        if (duration != 0) {
          // Multiplying first keeps precision. For example, 30000 ms of 120000 ms gives 25.
          AudioPlayer.this.listener.setPlaybackProgress((currentPosition * 100) / duration);
        }
        // The task reposts itself every second until stopProgressUpdates removes it.
        AudioPlayer.this.handler.postDelayed(this, 1000);
      }
    };
    this.handler.postDelayed(this.progressTask, 1000);
  }

  /**
   * Reports consumption of audio from a particular source.
   * 
   * @param source the audio source being played
   */
  private void reportSource(final String source) {
    final ReaderHost application = PPApplication.requireAppInstance();
    application.logEvent(application.getIssueInfo(), "audio", source, null);
  }

}
