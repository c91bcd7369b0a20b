package app.player;

import com.ralsavia.reader.util.ActionCallback;

/**
 * Handle a player event
 * 
 */
public interface ConsentListener {

	void onPlayerEvent(ActionCallback event);

	void onMessage(String jsonMsg);

	/**
	 * The different commands the player can receive
	 */
	public enum PlaybackCommand {
		/**
		 * Each constant carries a lowercase name from getName(), e.g. START gives "start", unlike
		 * name().
		 */
		START("start"), STOP("stop"), PAUSE("pause"), RESUME("resume");

		private final String _name;

		PlaybackCommand(String name) {
			this._name = name;
		}

		public String getName() {
			return this._name;
		}
	}
}
