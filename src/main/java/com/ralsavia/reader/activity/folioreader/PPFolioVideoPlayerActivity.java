/*
 * Plays one video full screen and hands the stopping position back to the screen that opened it.
 * onCreate reads the URI, start offset, folio directory and optional orientation from the intent.
 * Each onResume builds a MediaPlayer from a cached or local file, or from the raw path. The
 * surface callback then prepares it asynchronously, and PreparedListener seeks and starts it. When
 * the surface is destroyed, the current position is saved and the player is released, so the next
 * resume resumes from there. The tracker field is read in onResume, on back and in the listeners,
 * so PlayerTrackerAccessor is expected to assign it before the activity resumes.
 */
package com.ralsavia.reader.activity.folioreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ReaderEventDispatcher;

import app.config.AppViewIds;
import app.config.AppLayoutIds;

import app.cache.download.IssueCache;

import app.ralsavia.PPApplication;
import app.ralsavia.FirebaseManager;

import app.telemetry.StringUtils;
import app.view.ReaderActions;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PPFolioVideoPlayerActivity extends FragmentActivity {

    private LocalBroadcastManager localBroadcastManager;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Uri videoUri;
    /**
     * Offset in milliseconds that PreparedListener seeks to. It starts from the "progress" extra
     * and is overwritten whenever the surface is destroyed mid-playback.
     */
    private int startProgress;
    private ProgressBar progressBar;
    private String videoPath;
    private FileDescriptor fileDescriptor;
    private MediaController mediaController;
    private PPIssue issue;
    private String currentPage;

    /**
     * Package-private and never assigned in this class; PlayerTrackerAccessor sets it.
     */
    ReaderActions tracker;

    /**
     * Registered in onResume and unregistered in onPause, so close requests are only handled while
     * this activity is in the foreground.
     */
    private final CloseReceiver closeReceiver = new CloseReceiver();

    private String folioDirectory = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate; onPause applies the same call with the arguments swapped.
        PPApplication.applyNavigationTransition(this, 3, 2);
        super.onCreate(savedInstanceState);
        ReaderEventDispatcher.registerVideoPlayer(this);

        setContentView(AppLayoutIds.frv_player_view);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        issue = PPApplication.requireAppInstance().getIssueInfo();
        // The page name is read once and its key is then removed from the remote values, so this
        // activity consumes it.
        currentPage = getActivePageName();

        Intent intent = getIntent();
        videoUri = intent.getData();

        // A missing extra gives 0, which plays from the beginning.
        startProgress = intent.getIntExtra("progress", 0);

        folioDirectory = intent.getStringExtra("folioDirectory");

        // Without this extra the orientation is left unchanged. With it, 1 requests landscape, 2
        // portrait and any other value follows the sensor.
        if (intent.hasExtra("videoOrientation")) {
            applyVideoOrientation(intent.getIntExtra("videoOrientation", 0));
        }

        progressBar = findViewById(AppViewIds.progressbar);

        surfaceView = findViewById(AppViewIds.surfaceView);

        mediaController = new MediaController(this, false);
        // On this model the controller is created but never anchored or given a player, and no
        // touch listener is added, so no on-screen controls appear.
        if (!Build.MODEL.equals("Kindle Fire")) {
            mediaController.setAnchorView(surfaceView);
            mediaController.setMediaPlayer(new MediaControlPlayer());
            surfaceView.setOnTouchListener(new ControllerTouchListener());
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        int progress = 0;
        if ( mediaPlayer != null) {
            progress = mediaPlayer.getCurrentPosition();
        }
        data.putExtra("progress", progress); //this covers when user presses back manually to exit the viewer (doesn't use MediaController)
        // The result carries the position in milliseconds under code 42.
        setResult(42, data);
        // The tracker gets whole seconds, e.g. 65432 ms becomes 65.
        tracker.showProgress("", videoPath, toSeconds(progress));
        // Releasing here and nulling the field means surfaceDestroyed finds no player and leaves
        // startProgress untouched.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaController.setAnchorView(null);
        // Notifies listeners in the same process that full-screen playback ended, whatever the way
        // the activity closed.
        sendFullscreenEndBroadcast();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the surface size from the new screen dimensions after rotation.
        resizeVideoToScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();

        PPApplication.applyNavigationTransition(this, 2, 3);

        localBroadcastManager.unregisterReceiver(closeReceiver);

        PPApplication.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        localBroadcastManager.registerReceiver(closeReceiver, new IntentFilter("com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close"));

        PPApplication.onActivityResumed(this);
        // Runs on every resume because surfaceDestroyed releases the player when the activity is
        // hidden.
        startPlayback();
        tracker.trackFeature(PPApplication.requireAppInstance().getIssueInfo(), "video", getRelativeVideoPath(), null);
    }

    private int computeDurationSeconds() {
        // Integer division truncates, e.g. 90999 ms gives 90.
        return mediaPlayer.getDuration() / 1000;
    }

    private int toSeconds(final int i) {
        return i / 1000;
    }

    /**
     * Returns "" if the remote values raise a JSONException.
     */
    private String getActivePageName() {
        String result = "";
        try {
            FirebaseManager fMan = FirebaseManager.getInstance();
            JSONObject remoteJson = fMan.getValues();
            result = remoteJson.get("androidCurrentActivePage").toString();
            fMan.removeValue("androidCurrentActivePage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getRelativeVideoPath() {
        String path = videoPath;
        if (!StringUtils.isEmpty(path) && !StringUtils.isEmpty(folioDirectory)) {
            // Removes every occurrence of the folio directory, e.g. "/f/videos/a.mp4" with "/f"
            // gives "/videos/a.mp4". The empty check avoids calling replace with an empty target.
            path = path.replace(folioDirectory, "");
        }
        return path;
    }

    private void prepareMediaPlayer(final File videoFile) throws IOException {
        // An existing player is kept as is; a new one is created only after a release has nulled
        // the field.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (videoFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(videoFile);
                fileDescriptor = fileInputStream.getFD();
                mediaPlayer.setDataSource(fileDescriptor);
            } else {
                // When no file exists, the path string itself becomes the data source, e.g. a URL
                // that is not cached.
                mediaPlayer.setDataSource(videoPath);
            }
        }
    }

    private void startPlayback() {
        try {
            prepareMediaPlayer(resolveVideoFile());
            setupSurface();
        } catch (Exception e) {
            Log.w("FolioReader", "PPFolioVideoPlayerActivity.onCreate() - exception playing video: ", e);
            finish();
        }
    }

    private File resolveVideoFile() {
        videoPath = videoUri.toString();
        return videoPath.startsWith("http://") ? IssueCache.getCurrentInstance().getFile(videoPath) : new File(videoPath);
    }

    private void setupSurface() {
        surfaceHolder = surfaceView.getHolder();
        // Push buffers are required for MediaPlayer output on old Android versions and are ignored
        // on later ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Preparation waits for this callback, so playback cannot begin before a surface exists.
        surfaceHolder.addCallback(new SurfaceCallback());
    }

    private void sendFullscreenEndBroadcast() {
        Intent intent = new Intent("com.ralsavia.folioreader.view.overlays.FULLSCREEN_VIDEO_END");
        LocalBroadcastManager.getInstance(PPFolioVideoPlayerActivity.this).sendBroadcast(intent);
    }

    private void applyVideoOrientation(int orientation) {
        int requestedOrientation;
        switch (orientation) {
            case 1:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
                break;
            case 2:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
                break;
            default:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        setRequestedOrientation(requestedOrientation);
    }

    private void resizeVideoToScreen() {
        int videoHeight = mediaPlayer.getVideoHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // w is the height that fits the screen width, and h is the width that fits the screen
        // height. For a 640x480 video on a 1920x1080 screen both come out as 1440.
        int w = (int) ((float) videoHeight / (float) videoWidth * screenWidth);
        int h = (int) ((float) videoWidth / (float) videoHeight * screenHeight);
        SurfaceView localSurfaceView = surfaceView;
        ViewGroup.LayoutParams layoutParams = localSurfaceView.getLayoutParams();
        // Portrait screens always fit the width. In landscape the width is fitted only when
        // full-height sizing would overflow it. In the 640x480 example, 1440 is not above 1920, so
        // the result is 1440x1080.
        if (screenHeight > screenWidth || h > screenWidth) {// fit to screen width
            layoutParams.width = screenWidth;
            layoutParams.height = w;
        } else {// fit to screen height
            layoutParams.height = screenHeight;
            layoutParams.width = h;
        }
        localSurfaceView.setLayoutParams(layoutParams);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                int position = mediaPlayer.getCurrentPosition();
                // A position of 0 does not overwrite a saved offset that playback has not yet
                // reached.
                if (position > 0) {
                    startProgress = position;
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            // Output and listeners are attached before prepareAsync, so onPrepared is delivered to
            // this activity.
            mediaPlayer.setDisplay(surfaceHolder);

            mediaPlayer.setOnPreparedListener(new PreparedListener());
            mediaPlayer.setOnCompletionListener(new CompletionListener());

            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            resizeVideoToScreen();
        }
    }

    private class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context c, final Intent i) {
            // Only a broadcast whose data equals this video's URI closes the activity; requests
            // for other videos are ignored.
            if (i.getData().equals(videoUri)) {
                finish();
            }
        }
    }

    private class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            progressBar.setVisibility(View.GONE);

            // Seeks before start so a resumed video continues from the saved offset rather than
            // restarting.
            mediaPlayer.seekTo(startProgress);
            mediaPlayer.start();

            resizeVideoToScreen();

            // Reports the issue, the page read at creation, the path and the full duration in
            // seconds.
            tracker.updateIssueState(issue,
                    currentPage,
                    "",
                    videoPath,
                    computeDurationSeconds()
            );
        }
    }

    private class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mediaPlayer != null) {
                // No result is set on this path, so the caller gets no "progress" extra. onDestroy
                // still sends the end broadcast.
                mediaPlayer.release();
                mediaPlayer = null;
            }

            finish();
        }
    }

    private class ControllerTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;

            try {
                // Any touch shows the controller, and returning true consumes the event.
                mediaController.show();
                ret = true;
            } catch (Exception e) {
                Log.w("FolioReader", "PPFolioVideoPlayerActivity.onTouuch() - exception trying to open the media controller: ", e);
            }

            return ret;
        }
    }

    private class MediaControlPlayer implements MediaController.MediaPlayerControl {

        @Override
        public boolean canPause() {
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
            // A fixed 0 is returned for the audio session and for the buffer percentage.
            return 0;
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public int getCurrentPosition() {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public boolean isPlaying() {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }

        @Override
        public void pause() {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                // Pausing reports the current position in seconds.
                tracker.showProgress(
                        "",
                        videoPath,
                        toSeconds(getCurrentPosition())
                );
            }
        }

        @Override
        public void seekTo(int pos) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(pos);
            }
        }

        @Override
        public void start() {
            if (mediaPlayer != null) {
                int position = getCurrentPosition();
                // Only a start from a non-zero position, such as after a pause, is reported; the
                // first start at 0 is not.
                if (position > 0) {
                    tracker.showCount(
                            "",
                            videoPath,
                            toSeconds(position)
                    );
                }
                mediaPlayer.start();
            }
        }
    }
}
