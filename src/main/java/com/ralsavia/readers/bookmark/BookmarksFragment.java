/*
 * Runs the reader's bookmarks side panel: it inflates the panel, fills a ListView through
 * BookmarkAdapter, and offers a button that bookmarks the page the host activity currently shows.
 * The host activity must implement IssueSource, since the current page index and issue data are
 * read from it by casting. When the panel is shown or a bookmark is added or removed, the
 * add-bookmark panel is shown only if the current page is not yet bookmarked. Showing and hiding
 * slide the root layout in and out, and the styler bindings made in onCreateView are released in
 * onDestroy.
 */
package com.ralsavia.readers.bookmark;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.ralsavia.IssueSource;
import app.reader.base.AnimRes;
import base.NoteColors;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteStrings;
import app.reader.base.NoteViewIds;
import app.reader.base.ReaderEventBus;

import com.ralsavia.reader.util.ThemeColorHelper;
import com.ralsavia.reader.util.ViewThemeUtils;

import issue.IssueProvider;
import debug.Check;
import favorites.FavoriteIssue;

public class BookmarksFragment extends Fragment {

	private final ThemeColorHelper overlayDarkener = new ThemeColorHelper();

	private LinearLayout bookmarkPanel;
	private BookmarkAdapter  adapter ;


	/**
	 * Checks the optional panel container when the layout has one, otherwise the root, matching
	 * the view that showPanel and hidePanel toggle.
	 */
	public boolean isPanelVisible() {
		final View container = rootLayout.findViewById(NoteViewIds.panelContainer);
		return (container == null ? rootLayout : container).getVisibility() == View.VISIBLE;
	}

	/**
	 * Bookmarks the page shown now, hides the add panel because that page is now bookmarked, and
	 * rebuilds the options menu.
	 */
	private void refreshBookmarks() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			final int currentPage = ((IssueSource) activity).getIndex();
			FavoriteIssue bookmarkInfo = buildBookmarkInfo(currentPage);

			if (bookmarkInfo != null) {
				adapter.addBookmark(bookmarkInfo);
				adapter.notifyDataSetChanged();
				bookmarkPanel.setVisibility(View.GONE);

				activity.invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Builds the bookmark for a page from the activity's issue data; it returns null when the
	 * fragment is detached so callers skip the update. A missing cover leaves the image URL empty.
	 */
	private FavoriteIssue buildBookmarkInfo(int pageIndex) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		IssueSource ralsaviaView = ((IssueSource) activity);
		IssueProvider downloadInfo  = ralsaviaView.getDownloadInfo();

		//main image
		String imageUrlString = "";
		Uri cover = downloadInfo.getCoverUri( pageIndex);
		if (cover != null)  {
			// Only the scheme-specific part of the cover URI is stored.
			imageUrlString = cover.getSchemeSpecificPart();
		}else   {
			Log.i("Ralsavia","PPFolioreaderActivity.updateSearchButton - image for bookmark button not found");
		}

		final String publicationId = downloadInfo.getPublicationId();
		final String issueId = downloadInfo.getIssueId();
		final String title = downloadInfo.getTitleAt(pageIndex);
		final String subtitle = downloadInfo.getSubtitleAt(pageIndex);
		final String authors = downloadInfo.getAuthorAt(pageIndex);
		final String variantType = downloadInfo.getVariantType();
		final boolean isArchive = ralsaviaView.isOffline();

		return new FavoriteIssue(publicationId, issueId, pageIndex, title, subtitle, imageUrlString, authors, variantType, isArchive);
	}

	/**
	 * Returning true consumes every touch on the panel, so taps do not fall through to the reader
	 * beneath it.
	 */
	private static boolean consumeTouch(View aView, MotionEvent anEvent) {
		return true;
	}

	private void onBookmarkButtonClick(View v) {
		refreshBookmarks();
	}

	/**
	 * Must run before updateBookmarkButton, which checks that bookmarkPanel is set.
	 */
	private void initButtons() {
		bookmarkPanel = (LinearLayout) rootLayout.findViewById(NoteViewIds.bookmarkPanel);

		final ImageView bookmarkBtn = (ImageView) rootLayout.findViewById(NoteViewIds.bookmarkButton);
		bookmarkBtn.setOnClickListener(v -> onBookmarkButtonClick(v));
	}



	/**
	 * With the empty view set, the list shows the empty label when the adapter count is zero.
	 */
	private void initList(ViewGroup resultRoot) {
		final ListView listView = (ListView) rootLayout.findViewById(NoteViewIds.bookmarkList);
		adapter = new BookmarkAdapter(this);
		listView.setAdapter(adapter);
		View emptyList = resultRoot.findViewById(NoteViewIds.emptyLabel);
		listView.setEmptyView(emptyList);	
	}

	

	/**
	 * Binds the labels and the bookmark button to the live styler; onDestroy removes these same
	 * four views.
	 */
	private void applyStyles() {

		int style = NoteStrings.bookmarksStyle;

		TextView historyLabel = (TextView) rootLayout.findViewById(NoteViewIds.historyLabel);
		styler.bindTextColor(style, historyLabel);

		TextView bookmarksLabel = (TextView) rootLayout.findViewById(NoteViewIds.bookmarksLabel);
		styler.bindTextColor(style, bookmarksLabel);

		TextView emptyLabel = (TextView) rootLayout.findViewById(NoteViewIds.emptyLabel);
		styler.bindTextColor(style, emptyLabel);

		ImageView bookmarkBtn = (ImageView) rootLayout.findViewById(NoteViewIds.bookmarkButton);
		styler.bindImageTint(style, bookmarkBtn);

	}


	/**
	 * Does nothing when the panel is already GONE; otherwise it slides the root out over 250 ms
	 * and sets both views GONE only when the animation ends, so the panel stays visible while it
	 * slides.
	 */
	public void hidePanel() {
		final Animation.AnimationListener listener;

	

		final View container = rootLayout.findViewById(NoteViewIds.panelContainer);
		final View shownView = (container == null ? rootLayout : container);

		int visibility =  shownView.getVisibility();

		if (visibility != View.GONE) {

			Animation anim;

			anim = AnimationUtils.loadAnimation(getActivity(), AnimRes.slideOut);

			anim.setDuration(250L);
			listener = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {


				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					shownView.setVisibility(View.GONE);
					rootLayout.setVisibility(View.GONE);

				
				}
			};
			anim.setAnimationListener(listener);

			rootLayout.startAnimation(anim);

		}

	}

	/**
	 * Refreshes the add-bookmark panel first so it is correct when the slide-in starts. The
	 * background stays transparent while the panel slides and gets the panel colour at the end,
	 * unless the fragment has lost its context.
	 */
	public void showPanel() {
		Check.checkNotNull(rootLayout);

		updateBookmarkButton();

		Animation anim;
		anim = AnimationUtils.loadAnimation(getActivity(), AnimRes.slideIn);
		Animation.AnimationListener  listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				rootLayout.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				Context context = getContext();
				if (context != null)  {
					rootLayout.setBackgroundColor(ViewThemeUtils.getResourceColor(context, NoteColors.panelBackground));
				}
			}
		};

		anim.setAnimationListener(listener);
		anim.setDuration(250L);

		final View container = rootLayout.findViewById(NoteViewIds.panelContainer);
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
		rootLayout.setVisibility(View.VISIBLE);
		rootLayout.startAnimation(anim);

	}

	/**
	 * Hides the add-bookmark panel when the current page is already in the list and shows it
	 * otherwise; nothing changes while the fragment is detached.
	 */
	public void updateBookmarkButton() {
		Check.checkNotNull(rootLayout);
		Check.checkNotNull(bookmarkPanel);	

		FragmentActivity activity = getActivity();
		if (activity != null) {
			final int  currentPage = ((IssueSource) activity).getIndex();
			FavoriteIssue currentBookmark = buildBookmarkInfo(currentPage);
			if (currentBookmark != null) {
				int visibility = adapter.hasBookmark(currentBookmark) ? View.GONE : View.VISIBLE;
				bookmarkPanel.setVisibility(visibility);
			}
		}


	}

	LiveConfigurationListener styler;


	AppConfiguration appConfig;

	private LinearLayout rootLayout;

	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container,Bundle savedInstanceState) {
		ReaderEventBus.register(this);
		rootLayout = (LinearLayout) inflater.inflate(NoteLayoutIds.bookmarksFragment, container, false);


		rootLayout.setOnTouchListener( (view, event) -> consumeTouch(view, event));

		ThemeColorHelper themeHelper = overlayDarkener;
		// Applies the darkening-layer background, looked up by that string name, to the root.
		themeHelper.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", NoteColors.darkeningLayer, rootLayout);

		ReaderEventBus.register(this);


		initList( rootLayout);
		initButtons();


		// Styles the panel only when the configuration reports platform billing, the same flag the
		// adapter uses for its rows.
		if (appConfig.isPlatformBilling()) {
		
			applyStyles();


		}



		return rootLayout;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		View view = rootLayout;
		// Returns early when the view was never created, since then no styler bindings exist.
		if (view == null) {
			return;
		}
	

		styler.remove(view.findViewById(NoteViewIds.historyLabel));

	
		styler.remove(view.findViewById(NoteViewIds.bookmarksLabel));

		styler.remove(view.findViewById(NoteViewIds.emptyLabel));

		styler.remove(view.findViewById(NoteViewIds.bookmarkButton));

	}

	

	

}
