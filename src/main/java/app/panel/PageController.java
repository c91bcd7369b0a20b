package app.panel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.host.AppConfiguration;

import com.ralsavia.reader.util.ScrollListener;

import app.player.ClientCallback;
import app.player.ConsentListener;
import app.player.DefaultClient;

/**
 * Base fragment for a panel page. URL, content URL, color and context flag live in the arguments
 * Bundle so they survive recreation.
 */
public abstract class PageController extends Fragment implements ClientCallback, ScrollListener {

	private static final String PANEL_URL = "PANEL_URL";
	private static final String PANEL_CONTENT_URL = "PANEL_CONTENT_URL";
	private static final String PANEL_BACKGROUND_COLOR = "PANEL_BACKGROUND_COLOR";
	private static final String PANEL_IS_CONTEXT = "PANEL_IS_CONTEXT";

	private boolean started;
	private boolean paused = false;

	protected final AppConfiguration settings = AppConfiguration.getInstance();
	protected int backgroundColor;

	/**
	 * Acts as the listener until register replaces it.
	 */
	protected ConsentListener consentListener = new DefaultClient(this);

	protected PageController() {
	}

	public abstract void initView();

	public abstract boolean isReady();

	public abstract void loadContent();

	public abstract void setActive(boolean active);

	/**
	 * Called when the page has nothing left to load or play.
	 */
	public abstract void onIdle();

	/**
	 * The hosting activity was paused or resumed; the page pauses or resumes its media.
	 */
	public abstract void onActivityPaused();

	public abstract void onActivityResumed();

	/**
	 * Returns true when the page consumed the back press itself.
	 */
	public abstract boolean onBackPressed();

	public abstract void setUserVisible(boolean userVisible);

	/**
	 * Starts the page when it becomes visible and stops it when hidden, while the fragment is
	 * resumed; a paused fragment is left as it is.
	 */
	public void onVisibilityChanged(boolean isVisibleToUser) {
		if (!paused) {
			setStarted(isVisibleToUser);
		}
	}

	public void onFlingEvent() {
		// do nothing (default action)
	}

	public void onScrollEvent() {
		// do nothing (default action)
	}

	/**
	 * Call before the fragment is added. setArguments throws once the fragment's state has been
	 * saved.
	 */
	protected static void putArguments(int color, boolean isContext,
	                                   PageController page, String panelUrl, String panelContentUrl) {

		// Not retained, so after a configuration change the page is rebuilt from these arguments.
		page.setRetainInstance(false);

		Bundle arguments = new Bundle();
		arguments.putString(PANEL_URL, panelUrl);
		arguments.putString(PANEL_CONTENT_URL, panelContentUrl);
		arguments.putInt(PANEL_BACKGROUND_COLOR, color);
		arguments.putBoolean(PANEL_IS_CONTEXT, isContext);

		page.setArguments(arguments);
	}

	/**
	 * These getters assume putArguments ran; otherwise getArguments() returns null. A missing
	 * color reads as 0.
	 */
	protected int getBackgroundColor() {
		return getArguments().getInt(PANEL_BACKGROUND_COLOR);
	}

	public String getContentUrl() {
		return getArguments().getString(PANEL_CONTENT_URL);
	}

	public String getUrl() {
		return getArguments().getString(PANEL_URL);
	}

	protected boolean isContext() {
		return getArguments().getBoolean(PANEL_IS_CONTEXT);
	}

	/**
	 * Sends START or STOP on every call, even when the value is unchanged.
	 */
	public void setStarted(boolean value) {
		started = value;

		if (started) {
			consentListener.onMessage(ConsentListener.PlaybackCommand.START.getName());
		} else {
			consentListener.onMessage(ConsentListener.PlaybackCommand.STOP.getName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void register(ConsentListener client) {
		consentListener = client;
	}

}
