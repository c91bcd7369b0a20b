/*
 * Hosts the scrubber panel that holds the page preview and page label. onCreateView inflates the
 * panel and takes the menu helper and page provider from the host BaseReaderActivity.
 * createScrubberListener joins these with the preview and label views into a ScrubberModel, so it
 * must run after onCreateView. show and hide slide the inner container in and out while the root's
 * visibility is switched.
 */
package com.ralsavia.readers.ui.scrubber;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.util.ThemeColorHelper;

import app.reader.base.AnimRes;
import app.reader.base.BaseReaderActivity;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteViewIds;
import app.scrubber.ScrubberModel;

import issue.IssueProvider;
import reader.ReaderCallback;

public class ScrubberPanelFragment extends Fragment {

	private final ThemeColorHelper resourceHelper = new ThemeColorHelper();
	private RelativeLayout root;
	private LinearLayout container;
	private ReaderCallback panelPresenter;
	private IssueProvider pageProvider;

	/**
	 * Looks the views up in the inflated root, so calling this before onCreateView fails on the
	 * null root.
	 */
	public ScrubberModel createScrubberListener() {
		ImageSwitcher scrubberPreview = (ImageSwitcher) this.root.findViewById(NoteViewIds.scrubberPreview);
		TextView scrubberPage = (TextView) this.root.findViewById(NoteViewIds.scrubberPage);
		return new ScrubberModel(
			(BaseReaderActivity) getActivity(), 
			panelPresenter, 
			pageProvider, 
			scrubberPreview, 
			scrubberPage);
	}

	public void hide() {
		Activity activity = getActivity();
		// Skips the animation when the fragment is detached or its activity is finishing or
		// destroyed, and the panel keeps its current visibility in those cases.
		if (activity != null &&
			!activity.isFinishing()) {
			if (activity.isDestroyed()) {
				return;
			}
			Animation animation = AnimationUtils.loadAnimation(activity, AnimRes.panelOut);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// The root is hidden only after the container's out animation ends, so the
					// slide stays visible.
					ScrubberPanelFragment.this.root.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			container.startAnimation(animation);
		}
	}

	public void show() {
		// The root must be visible before the container animates, or the in animation would not be
		// seen.
		root.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimRes.panelIn);
		container.startAnimation(animation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Here container is the parent passed in, not the field; the field is assigned below from
		// the inflated layout.
		root = (RelativeLayout) inflater.inflate(NoteLayoutIds.scrubberPanel, container, false);
		BaseReaderActivity activity = (BaseReaderActivity) getActivity();
		this.panelPresenter = activity.getMenuHelper();
		this.pageProvider = activity.getDownloadInfo();
		this.container = (LinearLayout) root.findViewById(NoteViewIds.scrubberPanel);
		return root;
	}

}
