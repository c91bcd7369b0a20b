package app.player;

import com.ralsavia.reader.util.ActionCallback;

/**
 * A player listener implementation which does nothing.
 * 
 */
public class NullPlayerListener implements ConsentListener {

	/**
	 * The client argument is ignored. Nothing is registered, and every callback discards its
	 * input.
	 */
	public NullPlayerListener(ClientCallback client) {
	}

	@Override
	public void onPlayerEvent(ActionCallback event) {
	}

	@Override
	public void onMessage(String jsonMsg) {
	}
}
