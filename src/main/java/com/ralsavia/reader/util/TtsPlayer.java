/*
 * Reads text aloud by first synthesizing it into numbered WAV files, then playing them in order
 * with a MediaPlayer. speak splits the text at periods and queues one synthesis per non-blank
 * piece, named tts_0, tts_1 and so on. Once tts_0 has been written, playback of it starts, and
 * each completion advances to the next file. stopped tells a new request apart from resuming, and
 * stopSpeaking or release deletes the generated files.
 */
package com.ralsavia.reader.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class TtsPlayer implements TextToSpeech.OnInitListener {
	private final AppCompatActivity activity;
	private MediaPlayer mediaPlayer;
	private TextToSpeech textToSpeech;
	/**
	 * -1 until onInit reports; speak refuses until it equals SUCCESS.
	 */
	private int initStatus = -1;
	/**
	 * True before the first request and after stopSpeaking. It decides whether speak synthesizes
	 * anew or only resumes the player.
	 */
	private boolean stopped = true;
	private String cacheDir;
	private PlaybackCallback callback;
	private int currentIndex;
	/**
	 * Number of files queued by the last new request; it bounds both the playback sequence and
	 * deleteCacheFiles.
	 */
	private int utteranceCount;

	public interface PlaybackCallback {
		void onSpeakStart();

		void onSpeakDone();
	}

	public TtsPlayer(final AppCompatActivity activity, PlaybackCallback callback) {
		this.activity = activity;
		this.callback = callback;
		cacheDir = activity.getFilesDir() + "/cache/tts/";
		File cache = new File(cacheDir);
		if (!cache.exists()) {
			// mkdirs also creates the parent cache folder when it is missing.
			cache.mkdirs();
		}

		initPlayers();
	}

	private void prepareSource(Uri uri) {
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(activity, uri);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPlayer() {
		mediaPlayer.start();
		activity.invalidateOptionsMenu();
	}

	private void deleteCacheFiles() {
		// Deletes tts_0 up to tts_(utteranceCount-1) in the cache folder.
		for (int i = 0; i < utteranceCount; i++) {
			File file = new File(cacheDir + "tts_" + i + ".wav");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private void initPlayers() {
		mediaPlayer = new MediaPlayer();
		textToSpeech = new TextToSpeech(activity, this);
		// Synthesis uses the Italian (Italy) locale.
		textToSpeech.setLanguage(new Locale("it", "IT"));
		textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

			@Override
			public void onStart(String s) {
			}

			@Override
			public void onDone(String s) {
				// Only the first file's completion starts playback; later files are reached
				// through the completion listener while the rest may still be synthesizing.
				if (s.equals("tts_0")) {
					callback.onSpeakDone();
					Uri uri = Uri.parse("file://" + cacheDir + s + ".wav");
					prepareSource(uri);
					startPlayer();
				}
			}

			@Override
			public void onError(String s) {
			}
		});

		mediaPlayer.setOnCompletionListener(completionListener);
	}

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops after the last file, then rewinds to 0 and prepares the first file again
			// without playing it.
			if (currentIndex < utteranceCount - 1) {
				Uri uri = Uri.parse("file://" + cacheDir + "tts_" + ++currentIndex + ".wav");
				prepareSource(uri);
				startPlayer();
			} else {
				currentIndex = 0;
				Uri uri = Uri.parse("file://" + cacheDir + "tts_" + currentIndex + ".wav");
				prepareSource(uri);
				activity.invalidateOptionsMenu();
			}
		}
	};

	public void release() {
		// After this the player is released and must not be used to speak again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			deleteCacheFiles();
		}
	}


	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void stopSpeaking() {
		// Resetting stopped makes the next speak synthesize anew.
		stopped = true;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
		if (callback != null) {
			callback.onSpeakDone();
		}
		if (textToSpeech.isSpeaking()) {
			textToSpeech.stop();
		}
		deleteCacheFiles();
	}

	@Override
	public void onInit(int status) {
		initStatus = status;
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	public boolean speak(String textToSpeech) {
		if (initStatus == TextToSpeech.SUCCESS) {
			if (stopped) {
				// If stopped is on, this is new speaking request.
				callback.onSpeakStart();
				utteranceCount = 0;
				currentIndex = 0;
				stopped = false;
				// Splits at each period into at most 255 pieces. "Uno. Due." gives "Uno", " Due"
				// and "", and the blank piece is skipped, so two files are made.
				String[] split = textToSpeech.split("\\.", 255);
				HashMap<String, String> map = new HashMap<>();
				for (String s : split) {
					if (!s.trim().isEmpty()) {
						String id = "tts_" + utteranceCount++;
						// The same map is reused, with its id overwritten for each piece; the id
						// also names the file.
						map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
						this.textToSpeech.synthesizeToFile(s, map, cacheDir + id + ".wav");
					}
				}
			} else {
				// Resuming relies on the player holding a prepared file, as after pause or a
				// finished sequence rewound to tts_0.
				mediaPlayer.start();
			}
			return true;
		}
		return false;
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}
}
