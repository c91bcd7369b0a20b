package app.player;

import app.host.Callback;

/**
 * Plays the content of one overlay. OverlayData drives its player through these calls; each call
 * answers the callback once it is done.
 */
public interface OverlayPlayer {

	/**
	 * Starts playback; blocking asks the player to answer the callback only when playback ends.
	 */
	void play(Callback callback, boolean blocking);

	/**
	 * Moves playback by the given time in seconds.
	 */
	void seek(float toWhere, Callback callback);

	/**
	 * Brings the player back to its initial state, ready to play from the start.
	 */
	void start(Callback callback);

	void stop(Callback callback);

	void pause(Callback callback);

	/**
	 * Handles a named event set on the overlay (attribute and value); true when it was handled.
	 */
	boolean handleEvent(String name, String value, Callback callback);
}
