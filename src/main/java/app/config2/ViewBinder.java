package app.config2;

import android.view.View;

/**
 * Pairs a view with the data shown in it.
 */
public interface ViewBinder {
	/**
	 * Get the view to bind
	 * @return the view to bind
	 */
	public View getView();
	
	/**
	 * Bind the view to specific data
	 * @param data
	 */
	public void bind(Object data);
}
