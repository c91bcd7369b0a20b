/*
 * Panel that shows page thumbnails in a horizontal Gallery with title, overtitle, byline and
 * footer text. setupViews themes each view through the inherited ThemeColorHelper, sends selection
 * changes to ThumbnailSelectionListener, which fills the text views for the selected item, and
 * sends clicks to ThumbnailClickListener, which jumps to that page. show binds a fresh page
 * adapter from the activity, selects the current page and section and makes the panel visible.
 */
package gallery;

import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import app.reader.base.BaseReaderActivity;
import app.reader.base.NoteColorIds;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteViewIds;

import com.ralsavia.reader.view.PPTextView;

import reader.ReaderCallback;

public class GalleryPanelFragment extends PanelFragment {

	public static GalleryPanelFragment newInstance(boolean startVisible) {

		GalleryPanelFragment fragment = new GalleryPanelFragment();
		putStartVisibleArg(startVisible, fragment);
		return fragment;
	}

	protected Gallery gallery;

	@Override
	protected int getLayoutId() {

		return NoteLayoutIds.galleryPanelLayout;
	}

	@Override
	protected void setupViews(BaseReaderActivity activity) {

		PPTextView titleView = (PPTextView) rootView.findViewById(NoteViewIds.titleView);
		themeHelper.applyTextColor(getResources(), "ui-panels-secondary-text",
				NoteColorIds.secondaryText, titleView);

		PPTextView overtitleView = (PPTextView) rootView.findViewById(NoteViewIds.overtitleView);
		themeHelper.applyTextColor(getResources(), "ui-panels-secondary-text",
				NoteColorIds.secondaryText, overtitleView);
		// The overtitle view is hidden, though the selection listener still sets its text.
		overtitleView.setVisibility(View.GONE);

		PPTextView bylineView = (PPTextView) rootView.findViewById(NoteViewIds.bylineView);
		themeHelper.applyTextColor(getResources(), "ui-panels-text",
				NoteColorIds.text, bylineView);

		PPTextView footerView = (PPTextView) rootView.findViewById(NoteViewIds.footerView);
		themeHelper.applyTextColor(getResources(), "ui-panels-text",
				NoteColorIds.text, footerView);

		View backgroundView = rootView.findViewById(NoteViewIds.backgroundView);
		themeHelper.applyBackgroundColor(getResources(), "ui-panels-background",
				NoteColorIds.backgroundColor, backgroundView);

		gallery = (Gallery) rootView.findViewById(NoteViewIds.thumbnailGallery);
		themeHelper.applyBackgroundColor(getResources(), "ui-panels-secondary-opaque-background",
				NoteColorIds.secondaryOpaqueBackground, gallery);

		ThumbnailSelectionListener scrollListener = new ThumbnailSelectionListener(issueProvider,
				overtitleView, bylineView, titleView, footerView);
		gallery.setOnItemSelectedListener(scrollListener);
		// This captures the callback assigned in onCreateView before setupViews runs; a later show
		// call replaces the field but not the listener's reference.
		gallery.setOnItemClickListener(new ThumbnailClickListener(callback));
	}

	/**
	 * Returns false instead of throwing when a resource is missing or a reference is null, such as
	 * gallery before onCreateView; the panel's visibility is then left as it was.
	 */
	@Override
	public boolean show(ReaderCallback callback, BaseReaderActivity activity) {

		boolean status;
		try {
			this.callback = callback;
			callback.prepare();
			// The adapter is a local variable, so refreshAdapter, which works on the inherited
			// field, does not reach it.
			BaseAdapter adapter = activity.createPageAdapter();
			gallery.setAdapter(adapter);
			gallery.setSelection(callback.getCurrentIndex());
			selectCurrentSection(rootView, callback);
			rootView.setVisibility(View.VISIBLE);
			status = true;
		} catch (Resources.NotFoundException | NullPointerException ex) {
			status = false;
		}
		return status;
	}
}
