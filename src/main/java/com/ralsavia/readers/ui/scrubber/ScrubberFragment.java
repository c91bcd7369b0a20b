/*
 * Hosts the page scrubber: a darkening layer that wraps a secondary-background panel holding a
 * seek bar tinted with the theme's progress colour. onCreateView builds the views and fetches the
 * page provider from the host activity, so every other method depends on it having run first.
 * attachListeners hands seek-bar touch and change events to a ScrubberModel. showAtProgress and
 * hide fade the panel in and out over 150 ms, and isScrubberVisible reports whether it is on
 * screen.
 */
package com.ralsavia.readers.ui.scrubber;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.ralsavia.reader.util.ThemeColorHelper;

import app.config.AppColorIds;
import app.ralsavia.IssueActivity;
import app.reader.base.AnimRes;
import app.reader.base.NoteColorIds;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteViewIds;
import app.scrubber.ScrubberModel;

import issue.IssueProvider;

public class ScrubberFragment extends Fragment {

	private final ThemeColorHelper resourceHelper = new ThemeColorHelper();
	private FrameLayout secondaryBackground;
	private LinearLayout darkeningLayer;
	private AppCompatSeekBar seekBar;
	private IssueProvider pageProvider;

	/**
	 * Only animates when the panel is visible, so a second call while hidden does nothing; both
	 * layers are set to GONE only once the out animation ends, so the panel stays on screen while
	 * it slides away.
	 */
	public void hide() {
		if (secondaryBackground.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimRes.scrubberOut);
			animation.setDuration(150);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					ScrubberFragment.this.secondaryBackground.setVisibility(View.GONE);
					ScrubberFragment.this.darkeningLayer.setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			secondaryBackground.startAnimation(animation);
		}
	}
	
	public boolean isScrubberVisible() {
		return secondaryBackground.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * The max is the page count minus one because progress is a zero-based page index: with 10
	 * pages the bar runs from 0 to 9.
	 */
	public void updateSeekBarMax() {
		this.seekBar.setMax(pageProvider.getPageCount() - 1);
	}

	/**
	 * Sets the max as well, so progress values match the current page count before the model
	 * starts receiving events; one model listens to both touches and progress changes.
	 */
	public void attachListeners(ScrubberModel scrubberListener) {
		this.seekBar.setMax(pageProvider.getPageCount() - 1);
		this.seekBar.setOnTouchListener(scrubberListener);
		this.seekBar.setOnSeekBarChangeListener(scrubberListener);
	}

	/**
	 * Shows the darkening layer and sets the progress before the panel animates in, so the bar
	 * already sits on the requested page when it appears.
	 */
	public void showAtProgress(int progress) {
		darkeningLayer.setVisibility(View.VISIBLE);
		this.seekBar.setProgress(progress);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimRes.scrubberIn);
		animation.setDuration(150);
		secondaryBackground.setVisibility(View.VISIBLE);
		secondaryBackground.startAnimation(animation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		darkeningLayer = (LinearLayout) inflater.inflate(NoteLayoutIds.scrubber, container, false);
		// The host must be an IssueActivity, otherwise this cast throws.
		pageProvider = ((IssueActivity) getActivity()).getDownloadInfo();

		// Set up the layer background
		resourceHelper.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", AppColorIds.panelDarkeningLayer, darkeningLayer);
		secondaryBackground = (FrameLayout)darkeningLayer.findViewById(NoteViewIds.scrubberContainer);
		resourceHelper.applyBackgroundColor(getResources(), "ui-panels-secondary-background", NoteColorIds.secondaryBackground, secondaryBackground);

		seekBar = (AppCompatSeekBar) darkeningLayer.findViewById(NoteViewIds.scrubberSeekBar);
		Drawable seekBarDrawable = seekBar.getProgressDrawable();
		// SRC_IN keeps the drawable's shape and alpha but replaces its colour, so the progress
		// track takes the theme's scrubber colour.
		seekBarDrawable.setColorFilter(new PorterDuffColorFilter(
			getResources().getColor(NoteColorIds.scrubberProgress),
			PorterDuff.Mode.SRC_IN
		));

		return darkeningLayer;
	}

}
