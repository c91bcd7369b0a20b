package app.player;

import com.ralsavia.reader.util.ActionCallback;

/**
 * A default player implementation which does nothing.
 * 
 */
public class DefaultClient implements ConsentListener {

	/**
	 * The client argument is ignored. Nothing is registered, and both callbacks do nothing.
	 */
	public DefaultClient(ClientCallback client) {
	}

	@Override
	public void onPlayerEvent(ActionCallback event) {
	}

	@Override
	public void onMessage(String jsonMsg) {
	}
}
