/*
 * Shows audio playback controls (play/pause button, elapsed time, duration and a seek bar) in an
 * untitled dialog with a transparent background, for a URL passed in through the fragment
 * arguments. newInstance stores the URL and onCreate reads it back. onCreateView binds the views,
 * and onActivityCreated then builds the AudioPlayer and wires the button and seek bar to it. The
 * public setters only touch views, so they work only after onCreateView has run.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.config.AppDrawableIds;
import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.audio.AudioPlayer;

public class AudioDialog extends DialogFragment {

	private AudioPlayer player;

	private String url;
	
	private ImageView playButton;
	private TextView elapsedTimeView;
	private TextView durationView;
	private SeekBar progressBar;

	/*
	 * Playback UI updates
	 */
	public void showDuration(int totalSec) {
		// Also switches the button to the pause icon, so reporting a duration marks playback as
		// running; formatElapsedTime(null, 75) gives "01:15".
		playButton.setImageDrawable(getResources().getDrawable(AppDrawableIds.PAUSE_ICON));
		durationView.setText(DateUtils.formatElapsedTime(null, totalSec));
	}

	public void setPlayIcon() {
		playButton.setImageDrawable(getResources().getDrawable(AppDrawableIds.PLAY_ICON));
	}

	/**
	 * Progress is in seconds, the same unit the seek listener later hands to seekTo, so the bar
	 * works on a seconds scale.
	 */
	public void setPlaybackProgress(int currentSec) {
		progressBar.setProgress(currentSec);
	}
	
	public void setBufferProgress(int bufferProgress) {
		progressBar.setSecondaryProgress(bufferProgress);
	}

	public void setElapsedTime(int currentSec) {
		elapsedTimeView.setText(DateUtils.formatElapsedTime(null, currentSec));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here rather than in onCreate because it needs the activity, and because this runs
		// after onCreateView, so playButton and progressBar are already bound.
		player = new AudioPlayer(this, this.getActivity(), url);

		playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           		
            	player.togglePlayback();
            }
		});
		
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Holds the last position set by a user drag; setProgress calls from code leave it
			// unchanged because fromUser is false for them.
			private int lastProgress = 0;
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser) {
					lastProgress = progress;
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) { }

			// Seeks once, when the touch is released, rather than on every progress change; a drag
			// that ends at position 0 does not seek.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (lastProgress != 0) {
					player.seekTo(lastProgress);
				}
			}
		});
	}

	/**
	 * Use this factory, since onCreate reads the URL from the arguments it sets.
	 */
	public static AudioDialog newInstance(String url) {
	    AudioDialog dialog = new AudioDialog();

	    Bundle args = new Bundle();
	    args.putString("AudioDialog.url", url);

	    dialog.setArguments(args);
	    return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		url = getArguments().getString("AudioDialog.url");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		configureWindow(dialog);

		return dialog;
	}

	/**
	 * Runs inside onCreateDialog, before any content view is set, which requestFeature requires;
	 * ColorDrawable(0) is fully transparent.
	 */
	private void configureWindow(Dialog dialog) {

		Window window = dialog.getWindow();

		// Hide the title bar and make the background transparent
		if (window != null) {
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(0));
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because DialogFragment attaches the returned view itself.
		View view = inflater.inflate(AppLayoutIds.AUDIO_LAYOUT, container, false);

		playButton = (ImageView) view.findViewById(AppViewIds.PLAY_BUTTON);
		elapsedTimeView = (TextView) view.findViewById(AppViewIds.ELAPSED_TIME);
		durationView = (TextView) view.findViewById(AppViewIds.DURATION);
		progressBar = (SeekBar) view.findViewById(AppViewIds.PROGRESS_BAR);
		progressBar.getProgressDrawable().setColorFilter(android.graphics.Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
		progressBar.getThumb().setColorFilter(android.graphics.Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

		return view;
	}

	@Override
	public void onDetach() {
		// Releases the player created in onActivityCreated before the fragment detaches.
		player.release();

		super.onDetach();
	}
}
