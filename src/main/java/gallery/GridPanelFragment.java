/*
 * Panel that lays page thumbnails out in a GridView, fading in when shown and fading out when
 * hidden. setupViews colors the panel from the app configuration, sizes the grid from the page
 * count and screen orientation, and turns a tap on a cell into a jump to the page one before the
 * tapped position. show binds a new page adapter from the activity, selects the current page and
 * section, and starts a 250 ms fade-in.
 */
package gallery;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.host.AppConfiguration;
import app.ralsavia.ReaderHost;
import app.reader.base.BaseReaderActivity;
import app.reader.base.NoteAnimIds;
import app.reader.base.NoteColorIds;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteViewIds;

import reader.ReaderCallback;

public class GridPanelFragment extends PanelFragment {

	public static PanelFragment newInstance(boolean startVisible) {

		PanelFragment fragment = new GridPanelFragment();
		putStartVisibleArg(startVisible, fragment);
		return fragment;
	}

	private GridView gridView;

	@Override
	protected int getLayoutId() {

		return NoteLayoutIds.gridPanelLayout;
	}

	@Override
	public void hide() {

		// Does nothing before the view exists or when already gone. Visibility turns GONE only
		// when the fade-out ends, so isPanelVisible still reports true during the 250 ms
		// animation.
		if (rootView == null || rootView.getVisibility() == View.GONE) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(getActivity(), NoteAnimIds.fadeOut);
		anim.setDuration(250);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				rootView.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
/* Empty */
			}

			public void onAnimationStart(Animation animation) {
/* Empty */
			}
		});
		rootView.startAnimation(anim);
	}

	@Override
	protected void setupViews(BaseReaderActivity activity) {

		// The configured color wins; the resource color is used only when the configuration lacks
		// the key.
		int backgroundColor = AppConfiguration.getInstance().getColorWithDefault("ui-panels-background",
				getResources().getColor(NoteColorIds.backgroundColor));
		rootView.setBackgroundColor(backgroundColor);
		gridView = (GridView) rootView.findViewById(NoteViewIds.gridView);
		ReaderHost app = (ReaderHost) activity.getApplicationContext();
		int pageCount = app.getPageCount();
		int gridWidth;
		int scr = app.getResources().getConfiguration().orientation;
		if (scr == Configuration.ORIENTATION_LANDSCAPE) {
			// Integer division, so 50 pages give 12 * 6 = 72 pixels and fewer than 4 pages give a
			// width of 0.
			gridWidth = ((pageCount / 4) * 6);
		} else {
			gridWidth = LayoutParams.MATCH_PARENT;
		}
		RelativeLayout.LayoutParams alignBottom = new RelativeLayout.LayoutParams(gridWidth,
				LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(alignBottom);
		// The page count over 45 is truncated before doubling: 100 pages give 2.22, then 2, then 4
		// pixels, and fewer than 45 pages give no spacing.
		gridView.setVerticalSpacing(((int) (pageCount / 45f)) * 2);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Cell 5 goes to page 4, and cell 0 passes -1.
				callback.goToPage(position - 1, true);
			}
		});
	}

	@Override
	public boolean isPanelVisible() {

		return ((rootView != null) && (rootView.getVisibility() == View.VISIBLE));
	}

	@Override
	public boolean show(ReaderCallback callback, BaseReaderActivity activity) {

		boolean status;
		try {
			this.callback = callback;
			callback.prepare();
			BaseAdapter adapter = activity.createPageAdapter();
			gridView.setAdapter(adapter);
			gridView.setSelection(callback.getCurrentIndex());
			selectCurrentSection(rootView, callback);
			Animation anim = AnimationUtils.loadAnimation(activity, NoteAnimIds.fadeIn);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(250);
			// The view is made visible before the fade-in starts, so isPanelVisible reports true
			// from this point.
			rootView.setVisibility(View.VISIBLE);
			rootView.startAnimation(anim);
			status = true;
		} catch (Resources.NotFoundException | NullPointerException ex) {
			status = false;
		}
		return status;
	}
}
