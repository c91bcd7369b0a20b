/*
 * Base for reader panels that share one creation sequence. onCreateView inflates the subclass
 * layout, reads the startVisible argument, takes the ReaderCallback and IssueProvider from the
 * hosting BaseReaderActivity, lets the subclass set up its views, then shows or hides the panel
 * and fills the section gallery. Subclasses supply the layout id, the view setup and show, while
 * hide and the visibility checks work on rootView. The section gallery lists sections as
 * thumbnails, jumps to a section's first page on tap, and follows the current page through
 * selectCurrentSection.
 */
package gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import androidx.fragment.app.Fragment;

import app.reader.base.BaseReaderActivity;
import app.reader.base.NoteColorIds;
import app.reader.base.NoteViewIds;

import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.util.ThemeColorHelper;

import issue.IssueProvider;
import reader.ReaderCallback;

import java.util.List;

import thumbnails.ThumbnailAdapter;

abstract public class PanelFragment extends Fragment {

	protected final ThemeColorHelper themeHelper = new ThemeColorHelper();
	protected ViewGroup rootView;
	protected boolean startVisible;
	protected BaseAdapter adapter;
	protected ReaderCallback callback;
	protected IssueProvider issueProvider;

	abstract public boolean show(ReaderCallback callback, BaseReaderActivity activity);

	/**
	 * Every instance needs these arguments, because onCreateView reads them without a null check.
	 */
	protected static void putStartVisibleArg(boolean startVisible, PanelFragment fragment) {

		Bundle args = new Bundle();
		args.putBoolean("startVisible", startVisible);
		fragment.setArguments(args);
	}

	/**
	 * Does nothing before onCreateView has set rootView.
	 */
	public void hide() {

		if (rootView != null)
			rootView.setVisibility(View.GONE);
	}

	public boolean isShown() {

		return ((rootView != null) && (rootView.getVisibility() == View.VISIBLE));
	}

	public boolean isPanelVisible() {

		return ((rootView != null) && (rootView.getVisibility() == View.VISIBLE));
	}

	public void refreshAdapter() {

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the last section in list order whose 1-based start minus one is at or below the
	 * current 0-based page. With sections starting at 1, 5 and 12 and page 7, the match is the
	 * section starting at 5 (4 <= 7, 11 > 7), so gallery item 1 is selected. A page before every
	 * section keeps the first, and the result relies on sections being ordered by index.
	 */
	protected void selectCurrentSection(ViewGroup rootView, final ReaderCallback callback) {

		final Gallery gallery = (Gallery) rootView.findViewById(NoteViewIds.galleryView);
		final List<PPSection> sections = issueProvider.getSections();

		if (sections.isEmpty() == false) {
			PPSection last = sections.get(0);
			int position = callback.getCurrentIndex();
			for (PPSection section : sections) {
				if ((section.getIndex() - 1) <= position) {
					last = section;
				}
			}
			gallery.setSelection(sections.indexOf(last));
		}
	}

	protected void setupGallery(ViewGroup rootView) {

		final Gallery mGallery = (Gallery) rootView.findViewById(NoteViewIds.galleryView);

		// the gallery has its own color
		themeHelper.applyBackgroundColor(getResources(), "ui-panels-secondary-background",
				NoteColorIds.secondaryBackground, mGallery);
		final List<PPSection> sections = issueProvider.getSections();
		// Without sections the gallery is hidden and gets no click handler.
		if ((sections != null) && (sections.isEmpty() == false)) {
			final ThumbnailAdapter adapter = new ThumbnailAdapter(sections, getActivity(), themeHelper);
			mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(
						AdapterView<?> adapterView, View view, int position, long l) {

					// Section indexes are 1-based, so one is subtracted to get the page passed to
					// goToPage.
					PPSection section = sections.get(position);
					((BaseReaderActivity) getActivity()).getMenuHelper()
							.goToPage(section.getIndex() - 1, true);
				}

			});
			mGallery.setAdapter(adapter);
		} else {
			mGallery.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
		startVisible = getArguments().getBoolean("startVisible");
		BaseReaderActivity activity = (BaseReaderActivity) getActivity();
		// callback and issueProvider are set before setupViews and show run, since both read them.
		callback = activity.getMenuHelper();
		issueProvider = activity.getDownloadInfo();
		setupViews(activity);
		// show runs before setupGallery, so the section selection in show happens before the
		// section gallery has its adapter.
		if (startVisible) {
			show(callback, activity);
		} else {
			hide();
		}
		setupGallery(rootView);
		return rootView;
	}

	protected abstract int getLayoutId();

	protected abstract void setupViews(BaseReaderActivity activity);
}
