package com.ralsavia.reader.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import app.cache.download.IssueCache
import app.config.AppDrawableIds
import app.config.AppLayoutIds
import app.config.AppViewIds
import app.ralsavia.PPApplication
import app.timer.TimerFactory
import com.ralsavia.reader.util.ReaderEventDispatcher
import com.ralsavia.reader.view.PPTextView
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class PPAudioPlayerActivity : FragmentActivity() {

    /*
     * Member variables
     */
    private var positionTimer: Timer? = null
    private var mediaPlayer: MediaPlayer? = null
    private var fileDescriptor: FileDescriptor? = null
    private var contentUrl: String? = null

    /*
     * User Interface Elements
     */
    private lateinit var loaderView: ProgressBar
    private lateinit var audioContainerView: View
    private lateinit var playPauseButton: ImageView
    private lateinit var forwardButton: ImageView
    private lateinit var backwardButton: ImageView
    private lateinit var playProgressView: SeekBar
    private lateinit var currentPositionLabel: PPTextView
    private lateinit var durationLabel: PPTextView

    //Controls if we start audio play after loading
    private var startOnLoad = true

    private inner class PlayerPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mediaPlayer: MediaPlayer) {
            if (startOnLoad) {
                // Only the first load auto-starts; playback always begins from position 0.
                mediaPlayer.seekTo(0)
                mediaPlayer.start()
            }
            setupPlayerControls(mediaPlayer)
            // Cleared after the first preparation so the player reloaded on completion stays
            // paused at the start instead of replaying.
            startOnLoad = false
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        PPApplication.applyNavigationTransition(this, 3, 2)
        super.onCreate(savedInstanceState)

        ReaderEventDispatcher.registerAudioPlayer(this)

        setContentView(AppLayoutIds.activityAudioPlayer)
        startOnLoad = true
        val fullUrl = intent.data

        contentUrl = fullUrl.toString()

        //Get view references
        loaderView = findViewById(AppViewIds.progressBar)!!
        audioContainerView = findViewById(AppViewIds.audioContentView)!!
        playPauseButton = findViewById(AppViewIds.playPauseButton)!!
        forwardButton = findViewById(AppViewIds.forwardButton)!!
        backwardButton = findViewById(AppViewIds.backwardButton)!!
        playProgressView = findViewById(AppViewIds.seekBar)!!
        currentPositionLabel = findViewById(AppViewIds.textCurrentPosition)!!
        durationLabel = findViewById(AppViewIds.textDuration)!!

        loadAudio()
    }

    override fun onPause() {
        super.onPause()
        PPApplication.applyNavigationTransition(this, 2, 3)
    }

    override fun onDestroy() {
        // Releases the player and stops the timer so no posted updates outlive the activity.
        releasePlayer()
        super.onDestroy()
    }

    /**
     * Updates the seek bar and the position label from the player's
     * current position.
     */
    private class PositionUpdateTask(private val activity: PPAudioPlayerActivity,
                                     private val player: MediaPlayer) : Runnable {
        override fun run() {
            try {
                // The player may already be released or reset when the posted task runs; the
                // IllegalStateException that follows is swallowed and the views keep their last
                // values.
                activity.playProgressView.progress = player.currentPosition
                activity.currentPositionLabel.text = activity.formatTime(player.currentPosition)
            } catch (e: IllegalStateException) {
            }

        }

    }

    /*
     * Audio player control listeners
     */
    private inner class PlayerCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mediaPlayer: MediaPlayer) {
            //When the media completes, reload the original media and update the user interface
            releasePlayer()
            playPauseButton.setImageResource(AppDrawableIds.pausedIcon)
            playProgressView.progress = playProgressView.max
            //Reload the player with the current contentUrl
            loadAudio()
        }
    }

    /**
     * Formats a position in milliseconds as mm:ss
     */
    private fun formatTime(currentPosition: Int): String {
        var currentPosition = currentPosition
        currentPosition /= 1000
        val minutes = currentPosition / 60
        val seconds = currentPosition % 60
        // e.g. 125000 ms gives 125 s, printed as 02:05; minutes are not wrapped, so 3600000 ms
        // prints 60:00.
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * Loads the audio that we want this activity to play and outputs this audio
     * to the mediaplayer. Possible formats are External Links or Cached
     * Content.
     */
    private fun loadAudio() {
        var cachedFile: File? = null

        try {
            //Try to get the cached version of this file
            cachedFile = this.cachedFile

            //Have cached file, prepare the player
            if (cachedFile != null) {
                preparePlayer(cachedFile)
            } else {
                //Else terminate this activity
                finish()
            }

        } catch (e: Exception) {
            // Any failure while resolving or preparing the content closes the activity.
            finish() //Shutdown the player if we cant access the cached content
        }

    }

    private val cachedFile: File?
        get() {
            var cachedFile: File? = null

            //See if we have a cached version of this file
            if (contentUrl!!.startsWith("http://") || contentUrl!!.startsWith("https://")) {
                val cache = IssueCache.getCurrentInstance()
                cachedFile = cache.getEntry(contentUrl)
            }
            return cachedFile
        }

    /**
     * Creates a new media player to load the audio and prepares it for playing
     */
    @Throws(IOException::class)
    private fun preparePlayer(cachedFile: File) {
        // Any earlier player and its timer are released before a new one is created, so only one
        // MediaPlayer is held at a time.
        releasePlayer()
        mediaPlayer = MediaPlayer()

        // A cache entry whose file is not on disk falls back to streaming from contentUrl itself.
        if (cachedFile.exists()) {
            //Use local data source
            fileDescriptor = FileInputStream(cachedFile).fd
            mediaPlayer!!.setDataSource(fileDescriptor)
        } else {
            //Assume an external data source
            mediaPlayer!!.setDataSource(contentUrl)
        }

        mediaPlayer!!.setOnPreparedListener(PlayerPreparedListener())
        mediaPlayer!!.setOnCompletionListener(PlayerCompletionListener())

        try {
            // Preparation is asynchronous; controls are wired only in PlayerPreparedListener once
            // the duration is known.
            mediaPlayer!!.prepareAsync()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * Sets up the user interface and listeners for the audio player.
     */
    private fun setupPlayerControls(player: MediaPlayer) {
        //Setup controls
        loaderView.visibility = View.GONE
        audioContainerView.visibility = View.VISIBLE
        // Seek bar progress is in milliseconds, matching currentPosition and seekTo, so no scaling
        // is needed anywhere.
        playProgressView.max = player.duration

        //Setup a seek bar listener to handle changes in position of the player
        playProgressView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player.seekTo(seekBar.progress)
                startPlayback(player)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Position updates stop while the user drags, so the timer cannot move the thumb
                // back under the finger; onStopTrackingTouch restarts them through startPlayback.
                val ourPositionTimer = positionTimer
                ourPositionTimer?.cancel()
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int,
                                           fromUser: Boolean) {
            }
        })

        //Start the timer that updates the progress bar and label
        if (startOnLoad) {
            currentPositionLabel.text = formatTime(0)
            playProgressView.progress = 0
            startPositionUpdates(player)
        }

        durationLabel.text = formatTime(player.duration)

        /*
		 * Wire our UI controls
		 */
        playPauseButton.setOnClickListener {
            val playing = player.isPlaying
            if (playing) {
                pausePlayback(player)
            } else if (!playing) {
                startPlayback(player)
            }
        }

        forwardButton.setOnClickListener {
            // Jumps 10000 ms ahead; past the end it clamps to the duration, e.g. progress 175000
            // with max 180000 seeks to 180000.
            var targetProgress = playProgressView.progress + 10000 //Forward 10s
            if (targetProgress > playProgressView.max) {
                //The target is past the end
                if (playProgressView.progress == player.duration) //player is complete, ignore this click
                    return@setOnClickListener

                seekPlayer(player, player.duration)
            } else {
                seekPlayer(player, playProgressView.progress + 10000)
            }
            startPlayback(player)
        }

        backwardButton.setOnClickListener {
            val targetProgress = playProgressView.progress - 10000 //Back 10s
            // Going back from under 10 s clamps to 0, e.g. progress 4000 seeks to 0, never a
            // negative position.
            if (targetProgress < 0) {
                //The position has gone back too far, reset to beginning of player
                seekPlayer(player, 0)
            } else {
                seekPlayer(player, playProgressView.progress - 10000)
            }
            startPlayback(player)
        }
    }

    override fun onBackPressed() {
        // The player is stopped before finishing so audio does not continue during the exit
        // transition.
        releasePlayer()
        finish()
    }

    private fun startPlayback(player: MediaPlayer) {
        try {
            if (!player.isPlaying) {
                player.start()
            }
        } catch (e: IllegalStateException) {
        }

        playPauseButton.setImageResource(AppDrawableIds.playingIcon)
        startPositionUpdates(player)
    }

    private fun seekPlayer(player: MediaPlayer, position: Int) {
        try {
            player.seekTo(position)
        } catch (e: IllegalStateException) {
        }

    }

    private fun pausePlayback(player: MediaPlayer) {
        try {
            if (player.isPlaying) {
                player.pause()
            }
        } catch (e: IllegalStateException) {
        }

        playPauseButton.setImageResource(AppDrawableIds.pausedIcon)
        // Updates keep running while paused so the label and bar follow any seeks made from the
        // buttons.
        startPositionUpdates(player)
    }

    private fun startPositionUpdates(player: MediaPlayer) {
        var ourPositionTimer = positionTimer
        ourPositionTimer?.cancel()

        ourPositionTimer = TimerFactory.newTimer("currentPositionTimer", false)
        ourPositionTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val handler = Handler(Looper.getMainLooper())
                // Timer callbacks run off the main thread, so the view update is posted to the
                // main looper; every 250 ms one PositionUpdateTask is queued.
                handler.post(PositionUpdateTask(this@PPAudioPlayerActivity, player))
            }

        }, 0, 250)

        // The new timer is stored only after the old one is cancelled, so at most one position
        // timer runs; releasePlayer cancels whatever is stored here.
        positionTimer = ourPositionTimer
    }

    private fun releasePlayer() {
        // Safe to call repeatedly: after the first call mediaPlayer is null and both calls are
        // skipped.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null

        positionTimer?.cancel()
        positionTimer = null
    }
}
